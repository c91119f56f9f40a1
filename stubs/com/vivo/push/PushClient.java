// Stand-in for the vivo push SDK (not served): turning push on answers at once with a local reg id.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {

    private static PushClient instance;

    private final String packageName;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(-1);
            return;
        }
        regId = "vivo-" + packageName;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
