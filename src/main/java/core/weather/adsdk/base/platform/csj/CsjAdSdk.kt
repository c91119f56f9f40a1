package core.weather.adsdk.base.platform.csj

import android.app.Application
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import core.weather.ads.AdInitCallback
import core.weather.adsdk.base.manager.AppContext

/**
 * 穿山甲 (CSJ). The platform SDK is not part of this build: the wrapper takes the app id (cached one
 * first, as BaseApplication checks it) and reports the start.
 */
object CsjAdSdk {

    private var appId: String? = null

    fun initialize(application: Application, callback: AdInitCallback) {
        val cached = MMKV.defaultMMKV().decodeString("cache_key_csj_app_id", null)
        appId = if (TextUtils.isEmpty(cached)) AppContext.config?.csjAppId else cached
        if (TextUtils.isEmpty(appId)) return
        callback.onInitSuccess("csj")
    }
}
