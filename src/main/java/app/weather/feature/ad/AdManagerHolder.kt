/*
 * One shared, mutable ad helper slot that stays null until something assigns it.
 */
package app.weather.feature.ad

import app.ad.WeatherAdHelper

/** 各页面共用的广告帮助类 */
object AdManagerHolder {
    @JvmField
    var adHelper: WeatherAdHelper? = null
}
