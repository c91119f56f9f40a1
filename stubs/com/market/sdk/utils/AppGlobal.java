// Stand-in for the Xiaomi market SDK's global context holder (not served).
package com.market.sdk.utils;

import android.content.Context;

public class AppGlobal {

    private static Context context;

    public static void setContext(Context context) {
        AppGlobal.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
