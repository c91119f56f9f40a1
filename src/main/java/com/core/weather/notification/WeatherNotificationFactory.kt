/*
 * Builds the ongoing weather notification from a city and its cached weather, with one action that
 * starts WeatherTTSpeechService to play or stop speech. notificationBuilder sets up the channel,
 * icon and ongoing flag, and the two other notification factories use it too. create returns null
 * until the application instance exists.
 */
package com.core.weather.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.init.BaseApplication
import app.modules.weather.tts.TtsManager
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.nofitication.WeatherTTSpeechService
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 天气常驻通知：城市、天气、温度和语音播报按钮
 */
class WeatherNotificationFactory {

    fun create(area: AreaEntity, weather: DTOWidgetAndNotificationWeather, id: Int): Notification? {
        val context = BaseApplication.instance ?: return null
        // The action string lets the speech service tell a notification press apart from the
        // widget's action_widget press.
        val voiceIntent = Intent(context, WeatherTTSpeechService::class.java).setAction("action_notification")
        // Newer Android versions require the PendingIntent mutability to be stated, and
        // FLAG_IMMUTABLE exists from API 23.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return notificationBuilder(context)
            .setContentTitle(area.areaName)
            .setContentText(listOfNotNull(weather.weather, weather.temperature?.let { "$it℃" }).joinToString(" "))
            .addAction(0, if (TtsManager.isPlaying) "停止播报" else "语音播报",
                PendingIntent.getService(context, id, voiceIntent, flags or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
    }
}

internal fun notificationBuilder(context: Context): NotificationCompat.Builder {
    // From Android O a notification must have a channel, and creating an existing channel id again
    // does not add a duplicate, so calling this on every build is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel("weather_notification", "天气通知", NotificationManager.IMPORTANCE_LOW)
        )
    }
    return NotificationCompat.Builder(context, "weather_notification")
        .setSmallIcon(R.drawable.ic_notification_weather)
        .setOngoing(true)
}
