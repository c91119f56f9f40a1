// Stand-in for the Heytap (OPPO) push SDK (not served): registration answers at once with a local id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(0, "oppo-" + context.getPackageName());
        }
    }
}
