/*
 * Both values are read from the wrapped fragment on each access, so they follow its current state.
 */
package com.lanberia.library_weather.weather.tab

import androidx.fragment.app.FragmentManager
import weather.page.WeatherPageFragment

/**
 * 天气列表取所在页面的信息：城市和内嵌页面用的 FragmentManager
 */
class WeatherListCallback(private val fragment: WeatherPageFragment) {

    val fragmentManager: FragmentManager get() = fragment.childFragmentManager

    val area get() = fragment.areaEntity
}
