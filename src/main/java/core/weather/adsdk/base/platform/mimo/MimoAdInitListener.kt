/*
 * Receives the result of the ad SDK's start and only logs it: success at info level, and failure
 * with its code and message at error level.
 */
package core.weather.adsdk.base.platform.mimo

import android.util.Log
import com.miui.zeus.mimo.sdk.MimoSdk

class MimoAdInitListener : MimoSdk.InitCallback {

    override fun onSuccess() {
        Log.i("MimoAdInitListener", "mimo init success")
    }

    override fun onFailed(code: Int, message: String?) {
        Log.e("MimoAdInitListener", "mimo init failed: $code $message")
    }
}
