/*
 * Gson fills list from "list". In each item, date, temp and weather_text are nullable strings, and
 * weather_code is an Int that stays 0 when absent.
 */
package com.lanberia.library_weather.weather.forty.dto

import com.google.gson.annotations.SerializedName

/**
 * 40 日天气，从今天起
 */
class DTOForty {
    @SerializedName("list")
    var list: List<DTODetailItem>? = null

    class DTODetailItem {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("temp")
        var temp: String? = null

        @SerializedName("weather_text")
        var weatherText: String? = null

        @SerializedName("weather_code")
        var weatherCode: Int = 0
    }
}
