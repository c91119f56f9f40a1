/*
 * Handles the weather reply for widgets and the ongoing notification. The reply is saved as JSON
 * under a key built from the city's full name and then drawn on the widgets. The notification is
 * refreshed only in the weather app and only when the reply is for the current city.
 */
package com.core.weather.widget.callback

import app.modules.base.json.JsonUtils
import app.modules.weather.AppConfig
import app.modules.weather.widget.notification.WnlNotificationHelper
import com.core.weather.home.city.area.AreaHelper
import com.core.weather.widget.updater.WidgetUpdater
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 小组件和常驻通知的天气：存入该城市的缓存（语音播报、首页和小组件服务都读它），再刷新小组件和通知
 */
class NotificationCallback(private val area: AreaEntity) : BaseUpdateCallback<DTOWidgetAndNotificationWeather>() {

    override fun onSuccess(data: DTOWidgetAndNotificationWeather?, code: Int, msg: String?) {
        val fullName = area.areaFullName
        // The cache key is built from the full name, so without it nothing is saved or shown.
        if (data == null || fullName == null) return
        // For a full name X the key is X_cache_key_weather_notification_widget; a later reply for
        // the same city overwrites it.
        MMKV.defaultMMKV().encode(fullName + "_cache_key_weather_notification_widget", JsonUtils.toJson(data))
        WidgetUpdater.update(area, data)
        // Replies for a city other than currentArea still reach the widgets, but they never
        // replace the notification.
        if (AppConfig.is_weather_app && area == AreaHelper.currentArea) {
            WnlNotificationHelper.updateNotification(area, data)
        }
    }
}
