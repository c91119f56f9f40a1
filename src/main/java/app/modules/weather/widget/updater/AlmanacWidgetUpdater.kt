/*
 * Fills an almanac home-screen widget layout with today's Gregorian and lunar data and sets its
 * tap to open the launch screen. Each subclass binds one provider class to its layout. update()
 * finds every placed instance of that provider and calls update(appWidgetId) for each one. That
 * call builds a fresh RemoteViews and pushes it through AppWidgetManager. All text comes from one
 * Date taken at the call, so the widget shows the same day until update runs again.
 */
package app.modules.weather.widget.updater

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.lanberia.jimiweather.home.SplashActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.provider.WnlChongSha41Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar22Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar42Provider
import com.lanberia.library_weather.appwidget.provider.WnlSolar42Provider
import com.nlf.calendar.Lunar
import java.util.Calendar
import java.util.Date

/**
 * 黄历小组件：当天的公历、农历、干支、宜忌和冲煞（每种布局只显示它有的几项），点击打开应用
 */
open class AlmanacWidgetUpdater(
    private val context: Context,
    private val provider: Class<out AppWidgetProvider>,
    private val layoutId: Int
) {

    /** 更新桌面上这种小组件的全部实例 */
    fun update() {
        // With no instance on the home screen, the id array is empty and nothing is updated.
        AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, provider)).forEach { update(it) }
    }

    fun update(appWidgetId: Int) {
        // One Date feeds both the lunar and the Gregorian fields, so the two can't fall on
        // opposite sides of midnight.
        val date = Date()
        val lunar = Lunar.fromDate(date)
        val calendar = Calendar.getInstance().apply { time = date }
        val views = RemoteViews(context.packageName, layoutId)
        views.setTextViewText(R.id.widget_day, calendar.get(Calendar.DAY_OF_MONTH).toString())
        // Calendar.MONTH counts from 0, so March gives 2 and is shown as 3月.
        views.setTextViewText(R.id.widget_date, "${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日")
        views.setTextViewText(R.id.widget_week, "星期" + lunar.weekInChinese)
        views.setTextViewText(R.id.widget_lunar, "${lunar.monthInChinese}月${lunar.dayInChinese}")
        views.setTextViewText(R.id.widget_ganzhi, "${lunar.yearInGanZhi}${lunar.yearShengXiao}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日")
        // At most four suitable and four unsuitable activities are shown. A day with six lists its
        // first four, joined by spaces.
        views.setTextViewText(R.id.widget_yi, "宜 " + lunar.dayYi.take(4).joinToString(" "))
        views.setTextViewText(R.id.widget_ji, "忌 " + lunar.dayJi.take(4).joinToString(" "))
        views.setTextViewText(R.id.widget_chongsha, "冲${lunar.dayChongDesc} 煞${lunar.daySha}")
        views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context))
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }
}

/** 点击小组件：从启动页进入应用（来源为小组件） */
fun openAppIntent(context: Context): PendingIntent {
    val intent = Intent(context, SplashActivity::class.java).setAction("from_widget")
    // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0. FLAG_UPDATE_CURRENT makes
    // repeated calls reuse and update the single PendingIntent for request code 0.
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
    return PendingIntent.getActivity(context, 0, intent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
}

class Lunar22WidgetUpdater(context: Context) : AlmanacWidgetUpdater(context, WnlLunar22Provider::class.java, R.layout.widget_lunar_22)

class Lunar42WidgetUpdater(context: Context) : AlmanacWidgetUpdater(context, WnlLunar42Provider::class.java, R.layout.widget_lunar_42)

class Solar42WidgetUpdater(context: Context) : AlmanacWidgetUpdater(context, WnlSolar42Provider::class.java, R.layout.widget_solar_42)

class ChongSha41WidgetUpdater(context: Context) : AlmanacWidgetUpdater(context, WnlChongSha41Provider::class.java, R.layout.widget_chongsha_41)
