/*
 * Handles the ad placement config response. A body with code 0 and non-null data is saved to MMKV
 * as JSON under AdAppIdProvider's key. Every path then calls onLoadFinished, so the provider
 * clears its pending call, runs queued actions and notifies listeners.
 */
package shared.modules.weather.callback

import app.modules.base.json.JsonUtils
import com.lanberia.library_base.http.data.ApiResponse
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback
import retrofit2.Call
import retrofit2.Response
import shared.modules.ad.core.config.AdAppIdProvider
import shared.modules.ad.core.config.AdPlace

/**
 * 广告位配置拉取结果：成功时写入缓存 cache_key_ad_place_config；无论结果如何都通知 AdAppIdProvider 拉取结束
 */
class RankingCallback : BaseUpdateCallback<Map<String, AdPlace>>() {

    override fun onSuccess(data: Map<String, AdPlace>?, code: Int, msg: String?) {
        // A nonzero code or null data leaves the previous cache as it was.
        if (code == 0 && data != null) {
            MMKV.defaultMMKV().encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG, JsonUtils.toJson(data))
        }
        AdAppIdProvider.instance.onLoadFinished()
    }

    override fun onResponse(response: Response<ApiResponse<Map<String, AdPlace>>>) {
        AdAppIdProvider.instance.onLoadFinished()
    }

    override fun onFailure(call: Call<ApiResponse<Map<String, AdPlace>>>, t: Throwable) {
        AdAppIdProvider.instance.onLoadFinished()
    }
}
