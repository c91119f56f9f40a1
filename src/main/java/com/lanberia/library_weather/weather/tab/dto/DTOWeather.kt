/*
 * Gson target for a city's weather response, with nested classes for the now, hourly, daily, air,
 * index, rain and notice sections. Every section and list is nullable and stays null when its key
 * is missing. Numeric fields are primitive Ints that start at 0, so an absent number cannot be
 * told apart from a real 0.
 */
package com.lanberia.library_weather.weather.tab.dto

import com.google.gson.annotations.SerializedName

/**
 * 城市天气：实况、逐小时、逐日、空气、生活指数、分钟级降水
 */
class DTOWeather {
    @SerializedName("area_id")
    var areaId: String? = null

    @SerializedName("now")
    var now: DTONow? = null

    @SerializedName("hours")
    var hours: List<DTOHour>? = null

    @SerializedName("days")
    var days: List<DTODay>? = null

    @SerializedName("air")
    var air: DTOAir? = null

    @SerializedName("indices")
    var indices: List<DTOIndex>? = null

    @SerializedName("rain")
    var rain: DTORain? = null

    @SerializedName("notice")
    var notice: DTONotice? = null

    /**
     * All notice fields are text and are null when absent, and icon_url is kept only as a string.
     */
    class DTONotice {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("button_text")
        var buttonText: String? = null

        @SerializedName("icon_url")
        var iconUrl: String? = null
    }

    /**
     * temp, humidity, windLevel and dayNight are Ints, while wind_dir and update_time stay as the
     * text received.
     */
    class DTONow {
        @SerializedName("temp")
        var temp = 0

        @SerializedName("weather_code")
        var weatherCode = 0

        @SerializedName("weather_text")
        var weatherText: String? = null

        @SerializedName("humidity")
        var humidity = 0

        @SerializedName("wind_dir")
        var windDir: String? = null

        @SerializedName("wind_level")
        var windLevel = 0

        @SerializedName("day_night")
        var dayNight = 0

        @SerializedName("update_time")
        var updateTime: String? = null
    }

    class DTOHour {
        @SerializedName("time")
        var time: String? = null

        /**
         * An hour's temp is an Int here, while DTOForty keeps temp as a String.
         */
        @SerializedName("temp")
        var temp = 0

        @SerializedName("weather_code")
        var weatherCode = 0
    }

    class DTODay {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("week")
        var week: String? = null

        /**
         * max and min start at 0, so a day missing both reads as 0 to 0.
         */
        @SerializedName("max")
        var max = 0

        @SerializedName("min")
        var min = 0

        @SerializedName("weather_code")
        var weatherCode = 0

        @SerializedName("weather_text")
        var weatherText: String? = null
    }

    class DTOAir {
        @SerializedName("aqi")
        var aqi = 0

        @SerializedName("level")
        var level: String? = null

        @SerializedName("pm25")
        var pm25 = 0
    }

    class DTOIndex {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("level")
        var level: String? = null

        @SerializedName("desc")
        var desc: String? = null
    }

    /**
     * values and levels are Float lists and labels is a String list, each null when its key is
     * absent.
     */
    class DTORain {
        @SerializedName("values")
        var values: List<Float>? = null

        @SerializedName("levels")
        var levels: List<Float>? = null

        @SerializedName("labels")
        var labels: List<String>? = null

        @SerializedName("desc")
        var desc: String? = null
    }
}
