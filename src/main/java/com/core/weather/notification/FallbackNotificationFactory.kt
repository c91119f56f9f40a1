/*
 * Builds the ongoing placeholder notification on the shared weather channel, showing the app name
 * and a fixed text saying weather is being fetched; it returns null until the application instance
 * exists.
 */
package com.core.weather.notification

import android.app.Notification
import app.init.BaseApplication
import com.lanberia.library_weather.R

/**
 * 没有城市或天气缓存时的前台通知
 */
class FallbackNotificationFactory {

    fun create(id: Int): Notification? {
        val context = BaseApplication.instance ?: return null
        return notificationBuilder(context)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("正在获取天气信息")
            .build()
    }
}
