/*
 * Six widget kinds, listed in this order by the widget list screen.
 */
package com.lanberia.library_weather.appwidget

/**
 * 可添加的桌面小组件
 */
enum class AppWidgetEnum {
    WEATHER_41, WEATHER_42, LUNAR_22, LUNAR_42, SOLAR_42, CHONG_SHA
}
