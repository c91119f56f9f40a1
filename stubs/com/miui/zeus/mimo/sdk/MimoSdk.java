// Stand-in for the Xiaomi Mimo SDK (not served): init records the call and reports success.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {

    public interface InitCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    static boolean initialized;
    static boolean debugOn;
    static boolean stagingOn;

    public static void init(Context context, InitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setStagingOn(boolean on) {
        stagingOn = on;
    }
}
