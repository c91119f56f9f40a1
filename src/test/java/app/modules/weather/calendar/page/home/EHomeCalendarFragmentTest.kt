/*
 * Exercises the home calendar fragment through its real views. open() hosts the fragment, takes
 * the first MonthView of the CalendarView and lays it out 700 pixels wide, so cell lookups have a
 * size; the tests then tap, swipe and redraw it. Drawing goes into Recorder, a canvas that keeps
 * only the texts, bitmaps and round-rect colours the cell painter issues, so what a cell shows can
 * be asserted without pixels. The selection is read back from the CalendarManager and
 * CalendarStore singletons.
 */
package app.modules.weather.calendar.page.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import calendar.CalendarStore
import com.lanberia.library_base.web.WebpageActivity
import com.lanberia.library_weather.wnl.module.almanac.AlmanacTabActivity
import com.nlf.calendar.Solar
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import app.menstruation.entity.MenstruationEntity
import com.app.weather.calendar.module.tab.CalendarManager
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.MonthView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.menstruation.db.MenstruationDatabase
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn
import testsupport.host
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class EHomeCalendarFragmentTest {

    /** Records what a cell painter draws */
    private class Recorder : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
        /**
         * None of the overrides call super, so the 1x1 backing bitmap is never written. The lists
         * keep the calls in the order of one draw.
         */
        val texts = mutableListOf<String>()
        val bitmaps = mutableListOf<Bitmap>()
        val roundRectColors = mutableListOf<Int>()
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { bitmaps.add(bitmap) }
        /**
         * Only the paint colour is kept, which lets the second test find one kind of mark by its
         * colour.
         */
        override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { roundRectColors.add(paint.color) }
    }

    private fun open(): Pair<CalendarView, MonthView> {
        val activity = host(EHomeCalendarFragment())
        val calendarView = activity.findViewById<CalendarView>(R.id.calendar_view)
        val monthView = calendarView.getChildAt(0) as MonthView
        // measure(0, 0) passes UNSPECIFIED for both sides, so the view takes the height it wants;
        // the width is then forced to 700 in layout.
        monthView.measure(0, 0)
        monthView.layout(0, 0, 700, monthView.measuredHeight)
        return calendarView to monthView
    }

    private fun MonthView.touch(fromX: Float, toX: Float, y: Float) {
        // Down and up share one down time, with the up 100 ms later at toX. Equal x gives a tap; a
        // large leftward move gives a swipe.
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0))
        // Idling the main looper runs whatever the touch queued on the main thread before the
        // assertions read state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Centre of the cell showing the given day of the shown month */
    private fun MonthView.cellOf(day: Int): Pair<Float, Float> {
        // Assumes a 7 by 6 grid over the laid-out size. With width 700 each column is 100 px, so
        // cell i = 9 is probed at x = (2 + 0.5) * 100 = 250, y = 1.5 * h.
        val w = width / 7f
        val h = height / 6f
        for (i in 0 until 42) {
            val x = (i % 7 + 0.5f) * w
            val y = (i / 7 + 0.5f) * h
            val cell = dayAt(x, y)!!
            // Leading and trailing cells belong to the neighbouring months, so a day number alone
            // could match twice; only the shown month's cell counts.
            if (cell.isCurrentMonth && cell.day == day) return x to y
        }
        // error throws IllegalStateException, which fails the test if the shown month has no such
        // day.
        error("no day $day")
    }

    @Test
    fun tapSelectsADayAndSwipeMovesToTheNextMonth() {
        val (calendarView, monthView) = open()
        val title = calendarView.rootView.findViewById<TextView>(R.id.tv_calendar_month)
        val today = Calendar.getInstance()
        // The title shows the year and the 1-based month, while Calendar.MONTH is 0-based, hence
        // the + 1.
        assertEquals("${today[Calendar.YEAR]}年${today[Calendar.MONTH] + 1}月", title.text)

        val (x, y) = monthView.cellOf(15)
        // The same x for down and up makes a tap on day 15, which must become the manager's
        // selected day in the current month.
        monthView.touch(x, x, y)
        val picked = CalendarManager.getInstance().getCalendar().getCalendar()
        assertEquals(15, picked[Calendar.DAY_OF_MONTH])
        assertEquals(today[Calendar.MONTH], picked[Calendar.MONTH])

        // Down at 600 and up at 100 moves 500 px left, which must page forward one month.
        monthView.touch(600f, 100f, y)
        // Built on day 1 so that adding a month cannot clamp. Starting from January 31, add would
        // land on the last day of February instead.
        val next = GregorianCalendar(today[Calendar.YEAR], today[Calendar.MONTH], 1).apply { add(Calendar.MONTH, 1) }
        assertEquals("${next[Calendar.YEAR]}年${next[Calendar.MONTH] + 1}月", title.text)
        assertEquals(next[Calendar.MONTH], CalendarManager.getInstance().getCalendar().getCalendar()[Calendar.MONTH])
        // The selection keeps day 15 in the new month.
        assertEquals(15, calendarView.selectedCalendar!!.day)
    }

    @Test
    fun cellsShowLunarDaysFestivalsHolidaysShortcutAndMenstruationMarks() {
        StandIn.start()
        val (calendarView, monthView) = open()
        // scrollToCalendar takes a 1-based month here, so 2 is February 2026.
        // GregorianCalendar(2026, 1, 10) below is the same month, 0-based.
        calendarView.scrollToCalendar(2026, 2, 10)
        // Both the period marks and the shortcut are off for the plain drawing.
        MMKV.defaultMMKV().encode("cache_key_menstruation_switch_home", false)
        MMKV.defaultMMKV().encode("cache_key_yiji_shortcut", "")
        calendarView.update()
        // Each poll draws into a fresh Recorder; the holiday data has arrived once 休 appears.
        StandIn.waitUntil("holiday/list") { Recorder().also { monthView.draw(it) }.texts.contains("休") }
        val plain = Recorder().also { monthView.draw(it) }
        // the server's 2026: 春节 2-17 (休 2-15..23), 2-14 and 2-28 调休上班, 2-19 正月初三
        assertTrue(plain.texts.containsAll(listOf("春节", "休", "班", "初三", "25")))
        // February 15 to 23 inclusive is nine rest days; the two make-up work days give two 班.
        assertEquals(9, plain.texts.count { it == "休" })
        assertEquals(2, plain.texts.count { it == "班" })
        // With both switches off there must be no bitmaps and no round rect in the mark colour.
        assertTrue(plain.bitmaps.isEmpty())
        assertFalse(plain.roundRectColors.contains(0x33BD9D76))

        val app = RuntimeEnvironment.getApplication()
        // An in-memory Room database replaces the static instance; allowMainThreadQueries lets the
        // insert below run on the test thread.
        MenstruationDatabase.instance = Room.inMemoryDatabaseBuilder(app, MenstruationDatabase::class.java).allowMainThreadQueries().build()
        MenstruationDatabase.instance!!.menstruationDao().insert(MenstruationEntity().apply {
            recordId = 1
            // Month 1 is February in GregorianCalendar, so the five-day record starts on the 10th
            // of the shown month.
            createDate = GregorianCalendar(2026, 1, 10, 8, 0).time
            duration = 5
        })
        MMKV.defaultMMKV().encode("cache_key_menstruation_switch_home", true)
        MMKV.defaultMMKV().encode("cache_key_menstruation_home_all", true)
        MMKV.defaultMMKV().encode("cache_key_yiji_shortcut", "祭祀")
        MMKV.defaultMMKV().encode("cache_key_yiji_shortcut_switch", true)
        // Redrawn after the switches are turned on; the drawing must now include bitmaps and the
        // mark colour.
        calendarView.update()
        val marked = Recorder().also { monthView.draw(it) }
        assertTrue(marked.bitmaps.isNotEmpty())
        assertTrue(marked.roundRectColors.contains(0x33BD9D76))
        // Closed and nulled so the static does not carry this database into other tests.
        MenstruationDatabase.instance!!.close()
        MenstruationDatabase.instance = null
    }

    @Test
    fun headerCardShowsTheSelectedDayReadsItAloudAndOpensFestivalAndAlmanacPages() {
        val app = RuntimeEnvironment.getApplication()
        // ARouter initialises once per JVM and keeps the first test's Application; navigate from this one
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val (calendarView, _) = open()
        calendarView.scrollToCalendar(2020, 1, 25)
        shadowOf(Looper.getMainLooper()).idle()
        // Child 0 of the cards list is the header card for the selected day.
        val card = calendarView.rootView.findViewById<RecyclerView>(R.id.recycler_calendar_cards).getChildAt(0)
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        // January 25, 2020 is shown as the first day of the lunar year, 正月初一.
        assertEquals("正月初一", text(R.id.tv_lunar_date))
        assertEquals("第4周 星期六 庚子年【属鼠】丁丑月 丁卯日", text(R.id.tv_lunar_detail))
        // The expected yi list comes from the lunar library for the same day, joined with spaces,
        // so it follows the library rather than fixed text.
        assertEquals(Solar.fromYmd(2020, 1, 25).lunar.dayYi.joinToString(" "), text(R.id.tv_yi))

        val festivals = card.findViewById<TextView>(R.id.tv_festival)
        // The festival text carries a ClickableSpan; calling onClick directly avoids locating the
        // span by touch.
        val span = (festivals.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first() }
        span.onClick(festivals)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebpageActivity::class.java.name, web.component!!.className)
        // The festival name travels as a query parameter inside arg_url.
        assertEquals("http://www.almanac.example/index/h5/festival.html?name=春节", web.getStringExtra("arg_url"))

        card.findViewById<android.view.View>(R.id.img_voice).performClick()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Success is reported through the shadow's init listener, after which the spoken text must
        // begin with the lunar date.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(shadowOf(tts).lastSpokenText.startsWith("今天是正月初一。"))

        card.findViewById<android.view.View>(R.id.linear_lunar_info).performClick()
        assertEquals(AlmanacTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Tapping the lunar info also leaves the shown day, the 25th, in CalendarStore.
        assertEquals(25, CalendarStore.getInstance().getCurrent().getCalendar()[Calendar.DAY_OF_MONTH])
    }
}
