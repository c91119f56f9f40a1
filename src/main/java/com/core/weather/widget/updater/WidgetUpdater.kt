/*
 * Draws the given city and weather onto every placed 4×1 and 4×2 weather widget, and binds taps on
 * the root to open the app and taps on the voice button to start WeatherTTSpeechService. It
 * returns without drawing if the application or the widget manager is not available. One
 * PendingIntent for speech is shared by both sizes.
 */
package com.core.weather.widget.updater

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import app.init.BaseApplication
import app.modules.weather.widget.updater.openAppIntent
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.appwidget.provider.WeatherWidget41Provider
import com.lanberia.library_weather.appwidget.provider.WeatherWidget42Provider
import com.lanberia.library_weather.nofitication.WeatherTTSpeechService
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 天气小组件（4×1、4×2）按给定城市的天气绘制；4×2 带语音播报按钮
 */
object WidgetUpdater {

    fun update(area: AreaEntity, weather: DTOWidgetAndNotificationWeather) {
        val context = BaseApplication.instance ?: return
        val manager = AppWidgetManager.getInstance(context) ?: return
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val voiceIntent = Intent(context, WeatherTTSpeechService::class.java).setAction("action_widget")
        // From Android O an app in the background may only start a service as a foreground
        // service, and that service then has to call startForeground promptly.
        val voice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request code is fixed at 1 and FLAG_UPDATE_CURRENT is set, so each update reuses
            // one speech PendingIntent.
            PendingIntent.getForegroundService(context, 1, voiceIntent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, 1, voiceIntent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // Each widget provider is paired with its layout; both layouts must hold the same view ids
        // used below.
        mapOf(WeatherWidget41Provider::class.java to R.layout.widget_weather_41, WeatherWidget42Provider::class.java to R.layout.widget_weather_42)
            .forEach { (provider, layout) ->
                val ids = manager.getAppWidgetIds(ComponentName(context, provider))
                // A size with no widgets on the home screen is skipped, so no RemoteViews are
                // built for it.
                if (ids.isNotEmpty()) {
                    val views = RemoteViews(context.packageName, layout)
                    views.setTextViewText(R.id.widget_city, area.areaName)
                    views.setTextViewText(R.id.widget_weather, weather.weather)
                    // A null temperature sets null text, which shows the temperature field as
                    // blank.
                    views.setTextViewText(R.id.widget_temp, weather.temperature?.let { "$it℃" })
                    views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context))
                    views.setOnClickPendingIntent(R.id.widget_voice, voice)
                    // All widgets of one provider get the same views, whatever city each was
                    // placed for.
                    manager.updateAppWidget(ids, views)
                }
            }
    }
}
