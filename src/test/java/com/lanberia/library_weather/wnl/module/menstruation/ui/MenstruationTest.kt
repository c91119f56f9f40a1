/*
 * Tests the period tracker: MenstruationActivity's title, label panel, switches and month grid,
 * MenstruationCalculator's day types, the title date picker, and the settings and description
 * pages. Each test gets a fresh in-memory Room database in setUp, which tearDown closes and nulls,
 * and the MMKV keys for lengths and home marks are removed. The screen therefore uses its defaults
 * unless a test writes them; the asserts show a 28-day cycle and a 5-day period. Every date is an
 * offset from today through day(), so records, the dao's date keys and the calculator's inputs
 * share one clock.
 */
package com.lanberia.library_weather.wnl.module.menstruation.ui

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import app.menstruation.entity.MenstruationEntity
import app.menstruation.helper.MenstruationCalculator
import app.modules.weather.mine.MineFragment
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.MonthView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.menstruation.db.MenstruationDatabase
import com.lanberia.library_weather.wnl.module.menstruation.helper.MenstruationDayEnum
import com.lanberia.library_weather.wnl.module.menstruation.widget.MenstruationSwitchButton
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.StandIn
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MenstruationTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it always reaches the database set in setUp. After tearDown the !! fails.
     */
    private val dao get() = MenstruationDatabase.instance!!.menstruationDao()
    /**
     * Suffixes of the cache_key_menstruation_ keys that setUp removes. They cover cycle and period
     * length, the home switch and the five home marks.
     */
    private val keys = listOf("cycle", "day", "switch_home", "home_all", "home_menstruation", "home_future", "home_ovulation", "home_easy", "home_safe")

    @Before
    fun setUp() {
        StandIn.start()
        keys.forEach { MMKV.defaultMMKV().remove("cache_key_menstruation_$it") }
        // allowMainThreadQueries lets both the test and the activity call the dao directly on the
        // main thread.
        MenstruationDatabase.instance = Room.inMemoryDatabaseBuilder(app, MenstruationDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        MenstruationDatabase.instance!!.close()
        MenstruationDatabase.instance = null
    }

    /** today moved by offset days */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }

    /**
     * Same yyyy-MM-dd form that findOnDate is queried with, using the default zone like day().
     */
    private fun key(offset: Int) = SimpleDateFormat("yyyy-MM-dd").format(day(offset).time)

    /**
     * createDate keeps the current time of day, not midnight.
     */
    private fun record(offset: Int, duration: Int) = dao.insert(MenstruationEntity().apply {
        createDate = day(offset).time
        this.duration = duration
    })

    /**
     * The two date APIs take months differently: calculate gets Calendar's 0-based MONTH, while
     * select() passes scrollToCalendar a 1-based one.
     */
    private fun state(offset: Int) = day(offset).let { MenstruationCalculator.calculate(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH]) }

    private fun launch() = Robolectric.buildActivity(MenstruationActivity::class.java).setup().get()

    private val MenstruationActivity.calendar get() = findViewById<CalendarView>(R.id.calendar_view)

    private fun MenstruationActivity.select(offset: Int) = day(offset).let { calendar.scrollToCalendar(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }

    private fun MenstruationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MenstruationActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MenstruationActivity.switch(id: Int) = findViewById<MenstruationSwitchButton>(id)

    /**
     * A 1x1 canvas that counts the four-argument drawBitmap calls and collects each circle's paint
     * color, so marks can be checked without reading pixels. Other drawing falls through to the
     * tiny bitmap.
     */
    private class Recorder : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
        var bitmaps = 0
        val dots = mutableSetOf<Int>()
        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { bitmaps++ }
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots.add(paint.color) }
    }

    private fun MenstruationActivity.drawGrid() = Recorder().also {
        // Child 0 of the CalendarView is taken to be the visible MonthView. It is laid out 700 px
        // wide at its measured height and drawn into the Recorder.
        val monthView = calendar.getChildAt(0) as MonthView
        monthView.measure(0, 0)
        monthView.layout(0, 0, 700, monthView.measuredHeight)
        monthView.draw(it)
    }

    @Test
    fun mineEntryOpensThePageWhoseGridAndPanelShowTheComputedDays() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.tv_mine_tool_menstruation).performClick()
        assertEquals(MenstruationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A period that began 10 days ago and lasted 5 days.
        record(-10, 5)
        val activity = launch()
        val today = day(0)
        assertEquals("${today[Calendar.YEAR]}年${today[Calendar.MONTH] + 1}月${today[Calendar.DAY_OF_MONTH]}日", activity.text(R.id.tv_title_date))
        // 10 days after a start, 28-day cycle: 4 days before the ovulation day
        assertEquals("当日处于易孕期（排卵期）", activity.text(R.id.tv_label))
        assertEquals("今天是易孕期（排卵期）", activity.text(R.id.tv_sub_label))
        assertTrue(activity.shown(R.id.rel_begin))
        assertFalse(activity.shown(R.id.rel_end))
        // The today button stays hidden while today is the selected day.
        assertFalse(activity.shown(R.id.bt_today))
        // the page's grid marks the days, the calendar tab's mark switches all off
        val marked = activity.drawGrid()
        // Any bitmap drawn counts as a mark, whatever it shows.
        assertTrue(marked.bitmaps > 0)
        // fertile days purple
        assertTrue(marked.dots.contains(0xFFBC8DFA.toInt()))
    }

    @Test
    fun switchesMarkAStartAnEndAndUnmarkItButNotInTheFuture() {
        val activity = launch()
        activity.select(-2)
        // Two days ago with no record is a rising-chance day.
        assertEquals("当日处于怀孕几率上升期", activity.text(R.id.tv_label))
        // A start marked with no earlier record gets the default length of 5 days.
        activity.switch(R.id.switch_begin).performClick()
        assertEquals(5, dao.findOnDate(key(-2))!!.duration)
        assertEquals("当日处于月经期", activity.text(R.id.tv_label))
        // Days left count the current day: 5 - 1 + 1 = 5 on day 1, and on day 3 it is 5 - 3 + 1 =
        // 3.
        assertEquals("今天是第1天，还有5天结束", activity.text(R.id.tv_sub_label))
        assertTrue(activity.shown(R.id.rel_begin) && activity.switch(R.id.switch_begin).isSwitchOn)

        activity.select(0)
        assertEquals("今天是第3天，还有3天结束", activity.text(R.id.tv_sub_label))
        assertTrue(activity.shown(R.id.rel_end))
        activity.switch(R.id.switch_end).performClick()
        // Ending today, on day 3 of a period that started at -2, shortens the record from 5 to 3
        // days.
        assertEquals(3, dao.findOnDate(key(-2))!!.duration)
        assertEquals("今天是最后一天啦，易孕期即将来临", activity.text(R.id.tv_sub_label))
        assertTrue(activity.shown(R.id.rel_end) && activity.switch(R.id.switch_end).isSwitchOn)

        activity.select(3)
        assertEquals("推算当日处于怀孕几率上升期", activity.text(R.id.tv_label))
        assertEquals("无法对未来的日子进行操作", activity.text(R.id.tv_sub_label))
        // Future days show a predicted label and hide the whole edit block.
        assertFalse(activity.shown(R.id.linear_edit))

        activity.select(-2)
        // Pressing begin on an existing start deletes that record.
        activity.switch(R.id.switch_begin).performClick()
        assertNull(dao.findOnDate(key(-2)))
        assertFalse(activity.switch(R.id.switch_begin).isSwitchOn)
    }

    @Test
    fun aStartUpToFiveDaysBeforeTheNextPeriodMovesItElseANewPeriodOfTheSetLength() {
        record(-3, 5)
        // Period length is set to 6 before launch.
        MMKV.defaultMMKV().encode("cache_key_menstruation_day", 6)
        val activity = launch()
        activity.select(-8)
        // -8 is five days before the period at -3, so the start moves back. The old record at -3
        // is removed and the old last day (offset +1) is kept, giving -8..+1, which is 10 days.
        activity.switch(R.id.switch_begin).performClick()
        assertNull(dao.findOnDate(key(-3)))
        assertEquals(10, dao.findOnDate(key(-8))!!.duration)

        activity.select(-14)
        // -14 is six days before -8, beyond five, so a new period of the set length 6 is added and
        // -8 stays.
        activity.switch(R.id.switch_begin).performClick()
        assertEquals(6, dao.findOnDate(key(-14))!!.duration)
        assertNotNull(dao.findOnDate(key(-8)))
    }

    @Test
    fun calculatorClassifiesRecordedPredictedAndOvulationDays() {
        record(-40, 5)
        record(-12, 5)
        val begin = state(-12)
        assertEquals(MenstruationDayEnum.MENSTRUATION_BEGIN, begin.dayType)
        assertNotNull(begin.record)
        assertEquals(MenstruationDayEnum.MENSTRUATION, state(-38).dayType)
        // -40..-36 is the 5-day period, so -38 falls inside it and -36 is its last day.
        assertEquals(MenstruationDayEnum.MENSTRUATION_END, state(-36).dayType)
        // between two records: counted back from the next start
        assertEquals(MenstruationDayEnum.OVULATION, state(-26).dayType)
        assertEquals(MenstruationDayEnum.SAFE_UP, state(-34).dayType)
        assertEquals(MenstruationDayEnum.SAFE_DOWN, state(-18).dayType)
        // after the last record: predicted from the cycle length
        assertEquals(MenstruationDayEnum.OVULATION, state(2).dayType)
        val next = state(16)
        // +16 is the predicted next start and is flagged as future.
        assertTrue(next.future)
        assertEquals(MenstruationDayEnum.MENSTRUATION_FUTURE, next.dayType)
        MMKV.defaultMMKV().encode("cache_key_menstruation_cycle", 30)
        // A 30-day cycle moves the next start to +18 and ovulation to +4.
        assertEquals(MenstruationDayEnum.OVULATION, state(4).dayType)
        assertEquals("排卵日", state(4).getLabel())
    }

    @Test
    fun titleDatePicksADayAndTodayComesBack() {
        val activity = launch()
        activity.findViewById<View>(R.id.linear_title_date).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<NumberPicker>(R.id.np_picker_year).value = 2024
        // The month wheel is 1-based here, matching the calendar's curMonth of 3.
        dialog.findViewById<NumberPicker>(R.id.np_picker_month).value = 3
        dialog.findViewById<NumberPicker>(R.id.np_picker_day).value = 15
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2024年3月15日", activity.text(R.id.tv_title_date))
        assertEquals(3, activity.calendar.curMonth)
        // Away from today, both the text button and the icon for today show.
        assertTrue(activity.shown(R.id.bt_today) && activity.shown(R.id.img_today))

        activity.findViewById<View>(R.id.bt_today).performClick()
        assertTrue(activity.calendar.selectedCalendar!!.isCurrentDay)
        // The text button hides again once today is selected.
        assertFalse(activity.shown(R.id.bt_today))
        activity.select(-1)
        // The icon also returns to today after a plain selection moves away.
        activity.findViewById<View>(R.id.img_today).performClick()
        assertTrue(activity.calendar.selectedCalendar!!.isCurrentDay)
    }

    @Test
    fun settingsSaveLengthsAndMarksDescriptionExplainsBothGoBack() {
        val activity = launch()
        activity.findViewById<View>(R.id.img_setting).performClick()
        assertEquals(MenstruationSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.linear_desc).performClick()
        assertEquals(MenstruationDescActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)

        val controller = Robolectric.buildActivity(MenstruationSettingActivity::class.java).setup()
        val setting = controller.get()
        // The cycle picker opens at 28 when no length is saved.
        assertEquals(28, setting.findViewById<NumberPicker>(R.id.np_menstruation_cycle).value)
        setting.findViewById<NumberPicker>(R.id.np_menstruation_cycle).value = 32
        setting.findViewById<NumberPicker>(R.id.np_menstruation_day).value = 7
        // The home switch is found by a tag equal to its MMKV key, and its value is saved as soon
        // as it is clicked.
        setting.findViewById<LinearLayout>(R.id.linear_menstruation_setting).findViewWithTag<Switch>("cache_key_menstruation_switch_home").performClick()
        assertTrue(MMKV.defaultMMKV().decodeBool("cache_key_menstruation_switch_home", false))
        // The two picker lengths are checked only after pause().
        controller.pause()
        assertEquals(32, MMKV.defaultMMKV().decodeInt("cache_key_menstruation_cycle", 0))
        assertEquals(7, MMKV.defaultMMKV().decodeInt("cache_key_menstruation_day", 0))
        setting.findViewById<View>(R.id.tv_menstruation_setting_back).performClick()
        assertTrue(setting.isFinishing)

        val desc = Robolectric.buildActivity(MenstruationDescActivity::class.java).setup().get()
        assertTrue(desc.findViewById<TextView>(R.id.tv_menstruation_desc).text.contains("排卵日"))
        desc.findViewById<View>(R.id.tv_menstruation_desc_back).performClick()
        assertTrue(desc.isFinishing)
    }
}
