package core.weather.push

import core.weather.ads.PushCallback

/**
 * The push channel this device registered with and its registration id; tells the callback.
 */
class PushManager private constructor() {

    var callback: PushCallback? = null
    var platform: String? = null
    var regId: String? = null
        private set

    fun onRegister(platform: String, regId: String?) {
        this.platform = platform
        this.regId = regId
        callback?.onRegister(platform, regId)
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager? = instance
    }
}
