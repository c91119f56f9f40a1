/*
 * Gson model for air quality: aqi reads 0, and the text fields and pollutant list read null, when
 * their keys are absent. Each pollutant's value arrives as a string with a separate unit.
 */
package com.lanberia.library_weather.weather.aqi.dto

import com.google.gson.annotations.SerializedName

/**
 * 空气质量：AQI、等级、首要污染物和各污染物浓度
 */
class DTOAqi {
    @SerializedName("aqi")
    var aqi: Int = 0

    @SerializedName("level")
    var level: String? = null

    @SerializedName("primary")
    var primary: String? = null

    @SerializedName("pollutants")
    var pollutants: List<DTOPollutant>? = null

    class DTOPollutant {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("value")
        var value: String? = null

        @SerializedName("unit")
        var unit: String? = null
    }
}
