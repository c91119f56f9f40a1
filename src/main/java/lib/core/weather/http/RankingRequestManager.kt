/*
 * The first call lazily builds the weather API client and stores it on WeatherApi, so later calls
 * reuse it. Loader hands out the shared ad app id provider instance.
 */
package lib.core.weather.http

import shared.modules.ad.core.config.AdAppIdProvider
import shared.modules.base.net.RetrofitFactory
import shared.modules.weather.api.WeatherApi

object RankingRequestManager {

    @JvmStatic
    fun getApi(): WeatherApi {
        return WeatherApi.api ?: RetrofitFactory.create(WeatherApi::class.java, "https://api.weather.example").also {
            WeatherApi.api = it
        }
    }

    /** 广告位配置的加载：load().refresh() 向服务端拉取，addCallback 的回调收到结果 */
    object Loader {
        @JvmStatic
        fun load(): AdAppIdProvider = AdAppIdProvider.instance
    }
}
