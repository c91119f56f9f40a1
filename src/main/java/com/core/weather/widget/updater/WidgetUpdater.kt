package com.core.weather.widget.updater

import android.appwidget.AppWidgetManager
import android.content.Intent
import app.init.BaseApplication
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 桌面小部件按本地缓存的天气刷新：让本应用已放置的小部件重新绘制
 */
object WidgetUpdater {

    fun update(area: AreaEntity, weather: DTOWidgetAndNotificationWeather) {
        val context = BaseApplication.instance ?: return
        val manager = AppWidgetManager.getInstance(context) ?: return
        manager.installedProviders.filter { it.provider.packageName == context.packageName }.forEach {
            val ids = manager.getAppWidgetIds(it.provider)
            if (ids.isNotEmpty()) {
                context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(it.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
            }
        }
    }
}
