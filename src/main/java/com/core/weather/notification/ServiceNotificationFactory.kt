/*
 * Builds the ongoing notification on the shared weather channel, showing the app name and a fixed
 * text saying the widget is updating; it returns null until the application instance exists.
 */
package com.core.weather.notification

import android.app.Notification
import app.init.BaseApplication
import com.lanberia.library_weather.R

/**
 * 非天气版的小组件服务前台通知
 */
class ServiceNotificationFactory {

    fun create(id: Int): Notification? {
        val context = BaseApplication.instance ?: return null
        return notificationBuilder(context)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("小组件正在更新")
            .build()
    }
}
