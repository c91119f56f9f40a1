// Stand-in for the Xiaomi landing-page SDK (not served): init records the context it was given.
package com.miui.zeus.landingpage.sdk;

import android.content.Context;

public class LandingPageSDK {

    private static Context context;

    public static void init(Context context) {
        LandingPageSDK.context = context;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
