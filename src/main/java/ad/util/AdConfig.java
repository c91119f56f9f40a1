package ad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.init.BaseApplication;

/**
 * The ad code's settings: the application context, the main-thread handler, test server and debug
 * logging switches.
 */
public class AdConfig {
    public static Context context;
    public static boolean isTest;
    public static boolean isDebug;
    public static Handler mainHandler;

    public static synchronized void init() {
        if (context == null && BaseApplication.getInstance() != null) {
            context = BaseApplication.getInstance().getApplicationContext();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
