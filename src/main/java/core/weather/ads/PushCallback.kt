package core.weather.ads

import android.util.Log

/**
 * Told by PushManager when a push channel has registered.
 */
open class PushCallback {

    open fun onRegister(platform: String, regId: String?) {
        Log.i("PushCallback", "$platform registered: $regId")
    }
}
