/*
 * When the service is started, it first promotes itself to the foreground on Android O and later,
 * then refreshes the current area's widget and notification from cache. In the weather-app variant
 * it builds notification 1000 from a cached DTOWidgetAndNotificationWeather, read from MMKV as
 * JSON under a key derived from the area's full name, and falls back to a generic notification
 * when that fails. Otherwise it uses a service notification with ID 2000. If a current area
 * exists, it then reads the same cache entry again to update widgets and repost notification 1000.
 * Finally it enqueues a ranking request whose callback receives that area.
 */
package com.lanberia.library_weather.appwidget.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.init.BaseApplication
import app.modules.base.json.JsonUtils
import app.modules.weather.AppConfig
import lib.core.weather.http.RankingRequestManager
import com.core.weather.home.city.area.AreaHelper
import com.core.weather.notification.FallbackNotificationFactory
import com.core.weather.notification.ServiceNotificationFactory
import com.core.weather.notification.WeatherNotificationFactory
import com.core.weather.widget.callback.NotificationCallback
import com.core.weather.widget.updater.WidgetUpdater
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.tencent.mmkv.MMKV

class AppWidgetService : Service() {
    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This is a snapshot of the current area, taken once. Both the foreground block and the
        // refresh block use it.
        val areaEntity = AreaHelper.currentArea
        // Below API 26 no foreground notification is posted, and only the refresh part runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppConfig.is_weather_app) {
                var notification: Notification? = null
                if (areaEntity != null) {
                    areaEntity.areaFullName?.let {
                        var weatherWidgetNotificationBean: DTOWidgetAndNotificationWeather? = null
                        val widgetKey = "${it}_cache_key_weather_notification_widget"
                        // A storage exception is printed and treated as no cache, which leads to
                        // the fallback notification.
                        val cacheKey = try {
                            MMKV.defaultMMKV().decodeString(widgetKey, null)
                        } catch (exception: java.lang.Exception) {
                            exception.printStackTrace()
                            null
                        }
                        if (!cacheKey.isNullOrEmpty()) {
                            weatherWidgetNotificationBean = JsonUtils.fromJson(cacheKey,
                                DTOWidgetAndNotificationWeather::class.java)
                        }
                        // This lambda yields null when the cache is empty, so the following ?.let
                        // is skipped and notification stays null.
                        weatherWidgetNotificationBean
                    }?.let {
                        //天气前台服务
                        val weatherNotificationFactory = WeatherNotificationFactory()
                        notification = weatherNotificationFactory.create(areaEntity, it,
                            1000)

                    }
                }
                // 兜底方案
                if (notification == null) {
                    // The fallback is reached when the area or its full name is null, the cache is
                    // missing, or the weather factory returned null.
                    val fallbackNotificationFactory = FallbackNotificationFactory()
                    notification = fallbackNotificationFactory
                        .create(1000)
                }
                if (notification != null) {
                    startForeground(1000, notification)
                }
            } else {
                //前台服务
                val serviceNotificationFactory = ServiceNotificationFactory()
                // The non-weather variant uses its own ID, 2000, and is never refreshed below.
                val notification = serviceNotificationFactory.create(2000)
                if (notification != null) {
                    startForeground(2000, notification)
                }
            }
        }
        if (areaEntity != null) {
            areaEntity.areaFullName?.let {
                var weatherWidgetNotificationBean: DTOWidgetAndNotificationWeather? = null
                val appWidgetKey = "${it}_cache_key_weather_notification_widget"
                val widgetCacheKey = try {
                    MMKV.defaultMMKV().decodeString(appWidgetKey, null)
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                    null
                }
                if (!widgetCacheKey.isNullOrEmpty()) {
                    weatherWidgetNotificationBean = JsonUtils.fromJson(widgetCacheKey,
                        DTOWidgetAndNotificationWeather::class.java)
                }
                weatherWidgetNotificationBean
            }?.apply {
                // 1. 桌面小部件 （查询本地数据天气展示，进行数据更新）
                WidgetUpdater.update(areaEntity,this)

                // 2.天气常驻通知
                if (AppConfig.is_weather_app) {
                    val currentAreaEntity = AreaHelper.currentArea
                    if (currentAreaEntity != null && areaEntity == currentAreaEntity) {
                        val weatherNotificationFactory = WeatherNotificationFactory()
                        val notification = weatherNotificationFactory.create(areaEntity,this,
                            1000)
                        // 发布通知
                        try {
                            // If BaseApplication.instance is null, the cast of null throws. The
                            // catch below swallows that, and the notify is skipped.
                            val notificationManager: NotificationManager =
                                BaseApplication.instance?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.notify(1000,
                                notification)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                }
            }
            // 3.请求数据
            val params = areaEntity.convertHttpMap()
            // The request runs on every start command, even when the cache was empty.
            // NotificationCallback is given the same area entity.
            RankingRequestManager.getApi().fetchRanking(params)
                .enqueue(NotificationCallback(areaEntity))
        }
        // This returns Service's default restart mode rather than choosing one explicitly.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding is not supported; the service is used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
       return null
    }
}
