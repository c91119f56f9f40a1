package core.vendor.push.client

import android.app.Application
import android.text.TextUtils
import android.util.Log
import core.weather.push.PushManager

/**
 * Registers the general push channel (brands without a vendor channel). Without an app key there is
 * nothing to register with.
 */
object PushRegistrar {

    fun register(application: Application, appKey: String, appSecret: String) {
        val pushManager = PushManager.getInstance() ?: return
        pushManager.platform = "default"
        if (TextUtils.isEmpty(appKey)) {
            Log.i("PushRegistrar", "no app key, ${application.packageName} is not registered for push")
            return
        }
        pushManager.onRegister("default", appKey)
    }
}
