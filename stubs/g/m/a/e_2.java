// Stand-in for the Downloader library's entry point (com.download.library, not served; obfuscated to
// g.m.a in the app): e(ctx) makes a request around a new task, c(ctx).d(task) starts a task.
package g.m.a;

import android.content.Context;

import com.download.library.DownloadTask;

public final class e_2 {

    private static e_2 instance;

    private e_2() {
    }

    public static Request e(Context context) {
        return new Request(context);
    }

    public static synchronized e_2 c(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public boolean d(DownloadTask task) {
        return n_2.b().c(task);
    }

    public static final class Request {

        public final DownloadTask a;

        Request(Context context) {
            a = new DownloadTask(context);
        }

        /** Starts the download, reporting to the listener. */
        public boolean a(g_2 listener) {
            a.setDownloadListener(listener);
            return n_2.b().c(a);
        }
    }
}
