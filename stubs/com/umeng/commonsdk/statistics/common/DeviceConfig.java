// Stand-in for the Umeng common SDK's DeviceConfig (not served): the IMEI from the telephony service, or null
// without the phone-state permission or a phone.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceConfig {

    public static String getImei(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
