// Stand-in for the GDT (Tencent ads) SDK (not served): records the app id it was initialised with.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
