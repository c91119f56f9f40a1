/*
 * Builds the persistent weather notification for an area and posts it under id 1000. Posting under
 * an id that is already shown replaces that notification instead of adding a second one.
 */
package app.modules.weather.widget.notification

import androidx.core.app.NotificationManagerCompat
import app.init.BaseApplication
import com.core.weather.notification.WeatherNotificationFactory
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 常驻天气通知（与语音播报服务的前台通知同一 id）
 */
object WnlNotificationHelper {
    private const val NOTIFICATION_ID = 1000

    fun updateNotification(area: AreaEntity, weather: DTOWidgetAndNotificationWeather) {
        val context = BaseApplication.instance ?: return
        // Nothing is posted when there is no application instance or when the factory returns
        // null.
        WeatherNotificationFactory().create(area, weather, NOTIFICATION_ID)?.let {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, it)
        }
    }
}
