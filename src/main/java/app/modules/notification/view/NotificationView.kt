/*
 * Keeps the persistent weather notification in step with the current state. Each update call
 * either starts the widget service through startAppWidgetService, or stops that service and
 * cancels the notification. This makes repeated calls harmless.
 */
package app.modules.notification.view

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.init.BaseApplication
import app.modules.weather.AppConfig
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.appwidget.provider.startAppWidgetService
import com.lanberia.library_weather.appwidget.service.AppWidgetService

/**
 * 常驻天气通知的创建和删除：天气版有当前城市时由小组件服务创建并刷新，否则删除
 */
class NotificationView private constructor() {

    companion object {
        private val instance = NotificationView()

        @JvmStatic
        fun getInstance(): NotificationView = instance
    }

    fun update() {
        // Without an application instance the call does nothing.
        val context = BaseApplication.instance ?: return
        if (AppConfig.is_weather_app && AreaHelper.currentArea != null) {
            startAppWidgetService(context)
        } else {
            context.stopService(Intent(context, AppWidgetService::class.java))
            // Besides stopping the service, the notification with id 1000 is cancelled explicitly.
            NotificationManagerCompat.from(context).cancel(1000)
        }
    }
}
