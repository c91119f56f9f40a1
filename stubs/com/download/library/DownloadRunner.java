// Stand-in for the Downloader library's task runner (com.download.library, not served): downloads over
// HTTP (HttpURLConnection) on a thread of its own, one task per target file at a time, and reports
// start, progress and result to the task's listener.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public final class DownloadRunner {

    private static final DownloadRunner INSTANCE = new DownloadRunner();

    private final Set<String> running = new HashSet<>();

    public static DownloadRunner getInstance() {
        return INSTANCE;
    }

    /** Starts the task; false (and nothing started) while its target file is already downloading. */
    public boolean start(DownloadTask task) {
        synchronized (running) {
            if (!running.add(task.mFile.getAbsolutePath())) {
                return false;
            }
        }
        new Thread(() -> run(task), "download").start();
        return true;
    }

    private void run(DownloadTask task) {
        Throwable error = null;
        try {
            download(task);
        } catch (IOException | RuntimeException e) {
            error = e;
        } finally {
            synchronized (running) {
                running.remove(task.mFile.getAbsolutePath());
            }
        }
        Throwable throwable = error;
        Uri path = error == null ? Uri.fromFile(task.mFile) : null;
        onMain(() -> {
            if (task.mDownloadListener != null) {
                task.mDownloadListener.onResult(throwable, path, task.mUrl, task);
            }
        });
    }

    private void download(DownloadTask task) throws IOException {
        File file = task.mFile;
        if (!task.mIsForceDownload && file.isFile() && file.length() > 0) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long done = task.mIsBreakPointDownload && file.isFile() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(task.mUrl).openConnection();
        try {
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + status + " for " + task.mUrl);
            }
            if (status == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            String contentDisposition = orEmpty(connection.getHeaderField("Content-Disposition"));
            String mimetype = orEmpty(connection.getContentType());
            onMain(() -> {
                if (task.mDownloadListener != null) {
                    task.mDownloadListener.onStart(task.mUrl, System.getProperty("http.agent", ""), contentDisposition, mimetype, total, task);
                }
            });
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress(task, done, n, total);
                }
            }
            if (length >= 0 && done != total) {
                throw new IOException("download ended at " + done + " of " + total + " bytes");
            }
        } finally {
            connection.disconnect();
        }
    }

    private void progress(DownloadTask task, long progress, long increase, long total) {
        if (!(task.mDownloadListener instanceof ProgressListener)) {
            return;
        }
        ProgressListener listener = (ProgressListener) task.mDownloadListener;
        Runnable call = () -> listener.onProgress(task.mUrl, progress, increase, total);
        boolean mainThread;
        try {
            mainThread = listener.getClass().getMethod("onProgress", String.class, long.class, long.class, long.class)
                    .isAnnotationPresent(ProgressListener.OnMainThread.class);
        } catch (NoSuchMethodException e) {
            mainThread = false;
        }
        if (mainThread) {
            onMain(call);
        } else {
            call.run();
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
