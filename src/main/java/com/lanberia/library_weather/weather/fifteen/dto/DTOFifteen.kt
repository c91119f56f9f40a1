/*
 * Gson model for the fifteen-day response; the numeric fields read 0 when a key is missing, so a
 * missing temperature shows as 0 rather than blank.
 */
package com.lanberia.library_weather.weather.fifteen.dto

import com.google.gson.annotations.SerializedName

/**
 * 15 日天气，从今天起
 */
class DTOFifteen {
    @SerializedName("list")
    var list: List<DTODay>? = null

    class DTODay {
        /** yyyy-MM-dd */
        @SerializedName("date")
        var date: String? = null

        /** 今天、明天、周X */
        @SerializedName("week")
        var week: String? = null

        /**
         * Passed to ProcessUtils.getWeatherIconRes to choose the icon.
         */
        @SerializedName("weather_code")
        var weatherCode: Int = 0

        @SerializedName("weather_text")
        var weatherText: String? = null

        @SerializedName("temp_max")
        var tempMax: Int = 0

        @SerializedName("temp_min")
        var tempMin: Int = 0

        @SerializedName("wind")
        var wind: String? = null

        @SerializedName("humidity")
        var humidity: Int = 0
    }
}
