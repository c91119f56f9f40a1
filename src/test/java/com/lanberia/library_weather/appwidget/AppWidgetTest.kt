/*
 * Covers the home screen widgets: the picker and its choice between pinning and the course page,
 * the style editor's preview, the almanac widgets' texts, and the service that redraws widgets and
 * the notification and supplies the spoken weather. Widgets live in ShadowAppWidgetManager, whose
 * createWidget and getViewFor turn the drawn RemoteViews into views the tests read. RomInfo caches
 * its ROM detection in static fields, and Build.BRAND is a static changed by reflection, so setUp
 * and tearDown reset both around each test.
 */
package com.lanberia.library_weather.appwidget

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.util.device.rom.RomInfo
import app.modules.weather.mine.MineFragment
import app.modules.weather.tts.TtsManager
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.jimiweather.home.MainActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.appwidget.provider.WeatherWidget42Provider
import com.lanberia.library_weather.appwidget.provider.WnlChongSha41Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar22Provider
import com.lanberia.library_weather.appwidget.service.AppWidgetService
import com.lanberia.library_weather.nofitication.WeatherTTSpeechService
import com.google.gson.Gson
import com.nlf.calendar.Lunar
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import testsupport.StandIn
import testsupport.city
import testsupport.host
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppWidgetTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Counts every start of that service since the test began, so the total grows across steps: 1
     * after the weather widget is created, 2 once MainActivity starts.
     */
    private fun started(service: Class<*>) = shadowOf(app).allStartedServices.count { it.component?.className == service.name }
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        StandIn.start()
        // RomInfo keeps its first detection; clearing it makes each test detect again from the
        // current properties.
        RomInfo.checked = false
        RomInfo.romName = null
    }

    @After
    fun tearDown() = ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "robolectric")

    /**
     * Builds a fresh picker, taps the row at position, and returns the class of the activity the
     * tap started, or null when the tap asked the launcher to pin the widget instead.
     */
    private fun tapWidget(position: Int): String? {
        val activity = Robolectric.buildActivity(AppWidgetListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_app_widget)
        recycler.measure(0, 0)
        // The tall layout binds all six rows; findViewHolderForAdapterPosition returns null for
        // rows that were not laid out.
        recycler.layout(0, 0, 1080, 5000)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun thePickerListsSixWidgetsAndPinsOrShowsTheCourse() {
        val activity = Robolectric.buildActivity(AppWidgetListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_app_widget)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 5000)
        // These names are in position order, so tapWidget(0) is the first weather widget and
        // tapWidget(5) the chong-sha one.
        assertEquals(listOf("天气4 X 1", "天气4 X 2", "农历小卡片", "农历4 X 1", "公历4 X 1", "农历冲煞"),
            (0 until 6).map { text(recycler.findViewHolderForAdapterPosition(it)!!.itemView, R.id.tv_name) })
        activity.findViewById<View>(R.id.tv_widget_edit).performClick()
        assertEquals(AppWidgetEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        widgets.setRequestPinAppWidgetSupported(true)
        // With pinning supported the tap starts no activity; without it the tap opens the course
        // page.
        assertNull(tapWidget(2))
        widgets.setRequestPinAppWidgetSupported(false)
        assertEquals(AppWidgetCourseActivity::class.java.name, tapWidget(2))
    }

    @Test
    fun brandsWhoseLaunchersRefusePinningGetTheCourse() {
        widgets.setRequestPinAppWidgetSupported(true)
        // Pinning is reported as supported, yet the brand alone sends the user to the course.
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "Xiaomi")
        assertEquals(AppWidgetCourseActivity::class.java.name, tapWidget(0))
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "robolectric")
        // Build.BRAND is back to its default here, so the course now follows from the system
        // property, which RomInfo reads and records as its ROM name.
        ShadowSystemProperties.override("ro.product.brand", "vivo")
        assertEquals(AppWidgetCourseActivity::class.java.name, tapWidget(5))
        assertEquals("Funtouch OS", RomInfo.romName)
        ShadowSystemProperties.override("ro.product.brand", "huawei")
        // These are reset because RomInfo would otherwise keep the name found above and never read
        // the new property.
        RomInfo.checked = false
        RomInfo.romName = null
        assertNull(tapWidget(5))
    }

    @Test
    fun theOpacitySliderAndColourDrawTheRoundedPreview() {
        val activity = Robolectric.buildActivity(AppWidgetEditActivity::class.java).setup().get()
        val preview = activity.findViewById<View>(R.id.view_widget_preview)
        // 50% of 255 is 127.5, kept as 127, which is alpha 0x7F on the default black.
        activity.findViewById<SeekBar>(R.id.seek_widget_opacity).progress = 50
        assertEquals("50%", text(activity.window.decorView, R.id.tv_widget_opacity))
        assertEquals(0x7F000000, (preview.background as GradientDrawable).color!!.defaultColor)
        // The colour changes but the slider's alpha stays, giving 0x7FFFFFFF.
        activity.findViewById<View>(R.id.tv_color_white).performClick()
        assertEquals(0x7FFFFFFF, (preview.background as GradientDrawable).color!!.defaultColor)
        // Index 0 is the top-left corner: 12 dp times density plus the 0.5 rounding offset, kept
        // as a float.
        assertEquals(12 * app.resources.displayMetrics.density + 0.5f, (preview.background as GradientDrawable).cornerRadii!![0])
        // The title bar's first child acts as back and finishes the editor.
        activity.findViewById<android.view.ViewGroup>(R.id.title_bar).getChildAt(0).performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun almanacWidgetsShowTheDaysLunarDateYiJiAndChongSha() {
        // Computed from the current moment, like the widget, so the expected and drawn texts
        // describe the same lunar day.
        val lunar = Lunar.fromDate(Date())
        val chongSha = widgets.getViewFor(widgets.createWidget(WnlChongSha41Provider::class.java, R.layout.widget_chongsha_41))
        assertEquals("${lunar.monthInChinese}月${lunar.dayInChinese}", text(chongSha, R.id.widget_lunar))
        assertEquals("冲${lunar.dayChongDesc} 煞${lunar.daySha}", text(chongSha, R.id.widget_chongsha))
        // Only the first four 宜 and 忌 entries are shown, joined by spaces after the label.
        assertEquals("宜 " + lunar.dayYi.take(4).joinToString(" "), text(chongSha, R.id.widget_yi))
        assertEquals("忌 " + lunar.dayJi.take(4).joinToString(" "), text(chongSha, R.id.widget_ji))
        val small = widgets.getViewFor(widgets.createWidget(WnlLunar22Provider::class.java, R.layout.widget_lunar_22))
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString(), text(small, R.id.widget_day))
    }

    @Test
    fun theAppStartsTheServiceThatDrawsWidgetsAndTheNotificationAndTheVoiceSpeaksIt() {
        // The name saved here forms the cache key read below, "<area
        // name>_cache_key_weather_notification_widget".
        AreaHelper.saveCurrentArea(city("440305", "南山区"))
        val lunarId = widgets.createWidget(WnlLunar22Provider::class.java, R.layout.widget_lunar_22)
        // Blank views overwrite what the widget drew, so the lunar day found later must come from
        // the redraw that follows MainActivity's start.
        AppWidgetManager.getInstance(app).updateAppWidget(lunarId, RemoteViews(app.packageName, R.layout.widget_lunar_22))
        val weatherId = widgets.createWidget(WeatherWidget42Provider::class.java, R.layout.widget_weather_42)
        assertEquals(1, started(AppWidgetService::class.java))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The lunar text ends with the day in Chinese, so its last two characters are compared.
        assertEquals(Lunar.fromDate(Date()).dayInChinese, text(widgets.getViewFor(lunarId), R.id.widget_lunar).takeLast(2))
        assertEquals(2, started(AppWidgetService::class.java))
        // Runs the service itself; the starts counted above only record intents.
        Robolectric.buildService(AppWidgetService::class.java).create().startCommand(0, 1)
        StandIn.waitUntil("the widget weather") { MMKV.defaultMMKV().containsKey("南山区_cache_key_weather_notification_widget") }
        val weather = Gson().fromJson(MMKV.defaultMMKV().decodeString("南山区_cache_key_weather_notification_widget", null),
            DTOWidgetAndNotificationWeather::class.java)
        val view = widgets.getViewFor(weatherId)
        // The widget shows the city, the weather and the temperature with "℃" appended, all taken
        // from the cached DTO.
        assertEquals(listOf("南山区", weather.weather, weather.temperature + "℃"),
            listOf(text(view, R.id.widget_city), text(view, R.id.widget_weather), text(view, R.id.widget_temp)))
        // 1000 is the id under which the service posts the weather notification.
        val notification = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let { shadowOf(it).getNotification(1000) }
        assertEquals("南山区", shadowOf(notification).contentTitle)

        val mine = host(MineFragment())
        mine.findViewById<View>(R.id.tv_mine_voice).performClick()
        assertEquals(1, started(WeatherTTSpeechService::class.java))
        Robolectric.buildService(WeatherTTSpeechService::class.java).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The engine's init is reported by hand as a success, after which the cached voice text is
        // spoken.
        shadowOf(TtsManager.tts!!).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(weather.voice, shadowOf(TtsManager.tts!!).lastSpokenText)
        assertEquals(true, weather.voice!!.startsWith("南山区今天"))
    }
}
