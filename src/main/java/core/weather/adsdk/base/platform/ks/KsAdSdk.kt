package core.weather.adsdk.base.platform.ks

import android.app.Application
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import core.weather.adsdk.base.manager.AppContext

/**
 * 快手 (KS). The platform SDK is not part of this build: the wrapper takes the app id (cached one
 * first, as BaseApplication checks it).
 */
object KsAdSdk {

    private var appId: String? = null

    fun initialize(application: Application) {
        val cached = MMKV.defaultMMKV().decodeString("cache_key_ks_app_id", null)
        appId = if (TextUtils.isEmpty(cached)) AppContext.config?.ksAppId else cached
    }
}
