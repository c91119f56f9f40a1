package core.weather.ads

import android.util.Log

/**
 * Told by an ad platform wrapper when its SDK has started.
 */
open class AdInitCallback {

    open fun onInitSuccess(platform: String) {
        Log.i("AdInitCallback", "$platform init success")
    }
}
