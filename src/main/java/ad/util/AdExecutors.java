package ad.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads of the ad code: requests and background work run on pools; execute runs a view task on
 * the main thread.
 */
public class AdExecutors {
    public static final Executor executor = Executors.newCachedThreadPool();
    public static final Executor requestExecutor = Executors.newFixedThreadPool(10);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
