/*
 * Serves ad placement settings from a JSON map cached in MMKV and refreshes that cache from the
 * server. refresh keeps at most one pending request and addCallback enqueues it with
 * RankingCallback. That callback stores the result and calls onLoadFinished, which clears the
 * request, runs blocks held back by runWhenReady and notifies listeners.
 */
package shared.modules.ad.core.config

import app.modules.base.json.JsonUtils
import com.google.gson.reflect.TypeToken
import com.lanberia.library_base.http.data.ApiResponse
import com.tencent.mmkv.MMKV
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import shared.modules.weather.callback.RankingCallback
import app.modules.ad.core.callback.SplashAdCallback

/**
 * 广告位配置：按广告位 id 查询，来自缓存 cache_key_ad_place_config（广告位 id → 配置）
 */
class AdAppIdProvider {

    /**
     * Parses the whole cached map on each call; returns null if nothing is cached or the id has no
     * entry.
     */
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
        fun refresh() = instance.preload()
    }

    private var call: Call<ApiResponse<Map<String, AdPlace>>>? = null
    private val readyActions = mutableListOf<() -> Unit>()

    /** 预先拉取广告位配置，供下次使用 */
    fun preload() {
        refresh().addCallback(RankingCallback())
    }

    /** 重新向服务端拉取广告位配置；拉取中不重复发起 */
    fun refresh(): AdAppIdProvider {
        // A pending call is reused, so repeated refreshes start no second request until
        // onLoadFinished clears it.
        if (call == null) call = RankingRequestManager.getApi().fetchAdPlaceConfig()
        return this
    }

    /** 发出拉取，结果交给 callback */
    fun addCallback(callback: RankingCallback) {
        val call = call ?: return
        // A Retrofit Call can run only once, so a call that is already enqueued is not enqueued
        // again.
        if (!call.isExecuted) call.enqueue(callback)
    }

    /** 没有拉取时立即执行；否则等拉取结束（成功或失败）再执行 */
    fun runWhenReady(block: () -> Unit) {
        if (call == null) block() else readyActions.add(block)
    }

    fun onLoadFinished() {
        call = null
        // Copies and clears the list first, so blocks queued while these run wait for the next
        // fetch.
        readyActions.toList().also { readyActions.clear() }.forEach { it() }
        listeners.toList().forEach { it.onAdConfigChanged() }
    }
}
