package shared.modules.ad.core.config

import app.modules.base.json.JsonUtils
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import app.modules.ad.core.callback.SplashAdCallback
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

/**
 * 广告位配置：按广告位 id 查询，来自缓存 cache_key_ad_place_config（广告位 id → 配置）
 */
class AdAppIdProvider {

    fun getAdId(placementId: String): AdPlace? {
        val json = MMKV.defaultMMKV().decodeString(KEY_AD_PLACE_CONFIG, null) ?: return null
        val places: Map<String, AdPlace>? = JsonUtils.fromJson(json, object : TypeToken<Map<String, AdPlace>>() {}.type)
        return places?.get(placementId)
    }

    companion object {
        const val KEY_AD_PLACE_CONFIG = "cache_key_ad_place_config"
        val instance = AdAppIdProvider()

        val listeners = mutableListOf<SplashAdCallback>()

        /** 从服务器重新拉取广告位配置，存入缓存后通知 listeners */
        fun refresh() {
            RankingRequestManager.getApi().fetchAdConfig().enqueue(object : BaseUpdateCallback<Map<String, AdPlace>>() {
                override fun onSuccess(data: Map<String, AdPlace>?, code: Int, msg: String?) {
                    if (code == 0 && data != null) {
                        MMKV.defaultMMKV().encode(KEY_AD_PLACE_CONFIG, JsonUtils.toJson(data))
                        listeners.toList().forEach { it.onAdConfigChanged() }
                    }
                }
            })
        }
    }
}
