package lib.core.weather.http

import shared.modules.base.net.RetrofitFactory
import shared.modules.weather.api.WeatherApi

object RankingRequestManager {

    @JvmStatic
    fun getApi(): WeatherApi {
        return WeatherApi.api ?: RetrofitFactory.create(WeatherApi::class.java, "https://api.weather.example").also {
            WeatherApi.api = it
        }
    }
}
