/*
 * Turns one DTOWeather into the ordered card list posted on weatherList, or posts null when
 * loading fails. fetchWeather requests the area's weather and caches its JSON under a key built
 * from the area's full name. It then hands the data to setWeather, which picks cards by which
 * parts of the data are present and reports the current weather code and day/night to the optional
 * callback.
 */
package weather.page.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.modules.base.json.JsonUtils
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response
import shared.modules.ad.core.config.AdAppIdProvider

/**
 * 一个城市的天气列表：每项是列表里的一张卡片；失败时发出 null
 */
class WeatherPageViewModel : ViewModel() {

    /**
     * type holds one of the TYPE_ constants; every item carries the whole DTOWeather, so each card
     * reads its own part of it.
     */
    class WeatherItem(val type: Int, val weather: DTOWeather)

    val weatherList = MutableLiveData<List<Any>?>()

    fun setWeather(weather: DTOWeather, failed: Boolean, callback: ((Int, Int) -> Unit)?) {
        if (failed) {
            weatherList.postValue(null)
            return
        }
        /**
         * The order is fixed: now, rain, hours, days, air, moon, indices, news. The moon card is
         * added unconditionally, and news only when AdAppIdProvider returns an ad id for
         * NEWS_AD_ID. For example, data with now and days but no rain, hours, air or indices, and
         * no ad config, gives NOW, DAYS, MOON.
         */
        val items = mutableListOf<Any>()
        weather.now?.let { items.add(WeatherItem(TYPE_NOW, weather)) }
        if (!weather.rain?.values.isNullOrEmpty()) items.add(WeatherItem(TYPE_RAIN, weather))
        if (!weather.hours.isNullOrEmpty()) items.add(WeatherItem(TYPE_HOURS, weather))
        if (!weather.days.isNullOrEmpty()) items.add(WeatherItem(TYPE_DAYS, weather))
        weather.air?.let { items.add(WeatherItem(TYPE_AIR, weather)) }
        items.add(WeatherItem(TYPE_MOON, weather))
        if (!weather.indices.isNullOrEmpty()) items.add(WeatherItem(TYPE_INDICES, weather))
        if (AdAppIdProvider.instance.getAdId(NEWS_AD_ID) != null) items.add(WeatherItem(TYPE_NEWS, weather))
        /**
         * postValue lets setWeather run on the network callback's thread. The callback on the next
         * line runs right away, possibly before observers receive the list, and only when now is
         * present.
         */
        weatherList.postValue(items)
        weather.now?.let { callback?.invoke(it.weatherCode, it.dayNight) }
    }

    /**
     * 拉取服务端天气，成功后缓存到 <城市全称>_cache_key_weather_home
     */
    fun fetchWeather(area: AreaEntity?, callback: ((Int, Int) -> Unit)?) {
        // A null area returns without posting anything, so observers keep whatever value they last
        // had.
        area ?: return
        RankingRequestManager.getApi().weatherNow(area.areaId).enqueue(object : BaseUpdateCallback<DTOWeather>() {
            override fun onSuccess(data: DTOWeather?, code: Int, msg: String?) {
                if (code != 0 || data == null) {
                    weatherList.postValue(null)
                    return
                }
                MMKV.defaultMMKV().encode(area.areaFullName + "_cache_key_weather_home", JsonUtils.toJson(data))
                setWeather(data, false, callback)
            }

            override fun onResponse(response: Response<ApiResponse<DTOWeather>>) {
                weatherList.postValue(null)
            }

            override fun onFailure(call: Call<ApiResponse<DTOWeather>>, t: Throwable) {
                weatherList.postValue(null)
            }
        })
    }

    companion object {
        const val TYPE_NOW = 0
        const val TYPE_RAIN = 1
        const val TYPE_HOURS = 2
        const val TYPE_DAYS = 3
        const val TYPE_AIR = 4
        const val TYPE_MOON = 5
        const val TYPE_INDICES = 6
        const val TYPE_NEWS = 7
        const val NEWS_AD_ID = "10020newsN934"
    }
}
