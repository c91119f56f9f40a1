/*
 * Home-screen widget receivers of two kinds. The two weather providers ignore the widget ids and
 * start one service through startAppWidgetService. The four calendar providers create a fresh
 * updater for each widget id and update it right away. Every provider here overrides only
 * onUpdate.
 */
package com.lanberia.library_weather.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.modules.weather.widget.updater.ChongSha41WidgetUpdater
import app.modules.weather.widget.updater.Lunar22WidgetUpdater
import app.modules.weather.widget.updater.Lunar42WidgetUpdater
import app.modules.weather.widget.updater.Solar42WidgetUpdater
import com.lanberia.library_weather.appwidget.service.AppWidgetService

/**
 * 启动小组件服务：它用当前城市缓存的天气刷新天气小组件和常驻通知，并请求最新天气
 */
fun startAppWidgetService(context: Context) {
    // ContextCompat uses startForegroundService on API 26 and later and startService before that.
    // Any exception is printed and swallowed, so onUpdate returns normally and the widgets keep
    // their old content.
    try {
        ContextCompat.startForegroundService(context, Intent(context, AppWidgetService::class.java))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** 天气 4×1 */
class WeatherWidget41Provider : AppWidgetProvider() {
    /**
     * appWidgetIds is not passed on; one start call serves every id.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        startAppWidgetService(context)
}

/** 天气 4×2 */
class WeatherWidget42Provider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        startAppWidgetService(context)
}

/** 农历小卡片 2×2 */
class WnlLunar22Provider : AppWidgetProvider() {
    /**
     * A new updater is made for each id; an empty id array updates nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        appWidgetIds.forEach { Lunar22WidgetUpdater(context).update(it) }
}

/** 农历 4×1 */
class WnlLunar42Provider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        appWidgetIds.forEach { Lunar42WidgetUpdater(context).update(it) }
}

/** 公历 4×1 */
class WnlSolar42Provider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        appWidgetIds.forEach { Solar42WidgetUpdater(context).update(it) }
}

/** 农历冲煞 4×1 */
class WnlChongSha41Provider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        appWidgetIds.forEach { ChongSha41WidgetUpdater(context).update(it) }
}
