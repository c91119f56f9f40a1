/*
 * Two identifiers: the hashed ANDROID_ID and a random token kept for each install.
 */
package ad.util.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import ad.util.HashUtils;

public class DeviceIdUtils {

    /** The device's id, hashed (ANDROID_ID). */
    public static String getDs(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID gives an empty string rather than a hash.
        return id == null ? "" : HashUtils.hash(id);
    }

    /** An id of this install, made once and kept. */
    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_identity", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // The first call stores a random UUID under "token" in the "ad_identity" preferences, and
        // later calls return it until the app data is cleared.
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
