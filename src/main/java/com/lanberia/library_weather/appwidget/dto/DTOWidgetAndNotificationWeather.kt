/*
 * Gson model for the weather text shared by widgets and the notification; each field stays null
 * when its key is missing.
 */
package com.lanberia.library_weather.appwidget.dto

import com.google.gson.annotations.SerializedName

/**
 * 小部件和常驻通知的天气：天气、温度、语音播报文本
 */
class DTOWidgetAndNotificationWeather {
    @SerializedName("weather")
    var weather: String? = null
    @SerializedName("temperature")
    var temperature: String? = null
    @SerializedName("voice")
    var voice: String? = null
}
