// Stand-in for the Umeng common SDK (not served): records the pre-init and init calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    static boolean logEnabled;
    static boolean preInitialized;
    static boolean initialized;
    static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.channel = channel;
        preInitialized = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        initialized = true;
    }

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    /** The OAID is the one the setting standin.oaid gives; unset, none (a device without OAID support). */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(System.getProperty("standin.oaid"));
    }
}
