/*
 * Classifies the active connection as none, Wi-Fi, LTE or other mobile, and lets callers compare
 * that result with an int type value.
 */
package app.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

public class NetworkUtils {

    /** The active network: none, Wi-Fi, 4G (LTE) or another mobile network. */
    public static AdNetType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not connected
        // all count as no network.
        if (info == null || !info.isConnected()) return AdNetType.NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return AdNetType.NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? AdNetType.NETWORK_4G : AdNetType.NETWORK_MOBILE;
        }
        // Types other than Wi-Fi and mobile, such as Ethernet, are reported as mobile.
        return AdNetType.NETWORK_MOBILE;
    }

    public static boolean isNetworkType(Context context, int type) {
        // Matches when the int equals the value() of the detected type.
        return getNetworkType(context).value() == type;
    }
}
