// Stand-in for the Downloader library's entry point (com.download.library, not served): newRequest(ctx)
// makes a request around a new task, get(ctx).start(task) starts a task.
package com.download.library;

import android.content.Context;

public final class Downloader {

    private static Downloader instance;

    private Downloader() {
    }

    public static Request newRequest(Context context) {
        return new Request(context);
    }

    public static synchronized Downloader get(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public boolean start(DownloadTask task) {
        return DownloadRunner.getInstance().start(task);
    }

    public static final class Request {

        public final DownloadTask task;

        Request(Context context) {
            task = new DownloadTask(context);
        }

        /** Starts the download, reporting to the listener. */
        public boolean start(DownloadListenerAdapter listener) {
            task.setDownloadListener(listener);
            return DownloadRunner.getInstance().start(task);
        }
    }
}
