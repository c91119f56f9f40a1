// Stand-in for the Huawei Ads SDK (not served): records that init ran.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
