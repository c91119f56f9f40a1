/*
 * Robolectric tests of the almanac screens. They cover routing from the Mine fragment, the tab
 * page's date picker, compass directions and sensor handling, the modern detail list, the yi/ji
 * lookup with its ad slots, and the twelve-hour page. setUp pins the shared CalendarStore to one
 * fixed day and removes two MMKV keys, so a stored compass style or ad config does not carry over
 * between tests. Expected texts are rebuilt from the lunar library for the same day, so assertions
 * follow that library rather than literal strings. Rows are forced into existence by laying each
 * RecyclerView out at an explicit size.
 */
package com.lanberia.library_weather.wnl.module.almanac

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.modules.weather.mine.MineFragment
import calendar.CalendarStore
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.lanberia.library_weather.wnl.module.calendar.FestivalActivity
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import com.nlf.calendar.util.LunarUtil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlmanacPagesTest {

    /**
     * A getter, so each use fetches the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** 2026-02-17, 春节 */
    private val day: Lunar = Solar.fromYmd(2026, 2, 17).lunar

    @Before
    fun setUp() {
        // Pages that read CalendarStore show this day instead of the device date.
        CalendarStore.getInstance().setCalendar(WnlCalendar().apply { calendar.set(2026, Calendar.FEBRUARY, 17) })
        // The compass style is persisted under this key; with it removed, rel_compass_1 is the
        // selection a fresh compass page starts with.
        MMKV.defaultMMKV().remove("cache_key_compass_type")
        MMKV.defaultMMKV().remove("cache_key_ad_place_config")
    }

    /**
     * Each pair becomes an Int extra on an explicit Intent, and setup() runs the activity through
     * create, start, resume and visible. The class comes from the reified type argument.
     */
    private inline fun <reified T : Activity> launch(vararg extras: Pair<String, Int>): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()

    /**
     * An exact width and height let the RecyclerView measure and place its children without a real
     * window.
     */
    private fun RecyclerView.layoutAt(height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /**
     * At 20000 px tall every adapter item is bound at once; findViewHolderForAdapterPosition
     * returns null for unbound positions, which the !! would turn into a failure.
     */
    private fun RecyclerView.rows(): List<View> {
        layoutAt(20000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Flattens a view tree depth-first, joining children with "|". Non-text leaves add empty
     * strings, so a title TextView followed by a body TextView yields "title|body".
     */
    private fun View.texts(): String = when (this) {
        is TextView -> text.toString()
        is android.view.ViewGroup -> (0 until childCount).joinToString("|") { getChildAt(it).texts() }
        else -> ""
    }

    @Test
    fun mineToolsReachThePagesThroughTheRouter() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val expected = mapOf(
            R.id.tv_mine_almanac to AlmanacTabActivity::class.java, R.id.tv_mine_compass to AlmanacCompassActivity::class.java,
            R.id.tv_mine_yiji to AlmanacYiJiDetailActivity::class.java, R.id.tv_mine_festival to FestivalActivity::class.java,
        )
        // nextStartedActivity removes the start it returns, so each click must start exactly the
        // page mapped to that id.
        expected.forEach { (id, page) ->
            mine.requireView().findViewById<View>(id).performClick()
            assertEquals(page.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun tabPageShowsThePickedDateOnlyInTheCardWithBack() {
        val activity = launch<AlmanacTabActivity>()
        val root = activity.findViewById<View>(R.id.frame_tab_container)
        val list = root.findViewById<RecyclerView>(R.id.recycler_almanac)
        // Moves the card to the next day; rows() lays the list out again so the card is rebound
        // with the new date.
        list.rows()[0].findViewById<View>(R.id.img_date_right).performClick()
        assertEquals("2026年02月18日", list.rows()[0].findViewById<TextView>(R.id.tv_date).text)
        // texts() covers the whole tab container, so the old date appearing in any view fails the
        // test.
        assertFalse(root.texts().contains("2月17日"))
        root.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun compassTabsShowTheDirectionsOfTheDateSource() {
        // The type extra of 1 opens on the 喜神 tab; without dateType the stored date is used.
        val compass = launch<AlmanacCompassActivity>("type" to 1)
        val label = compass.findViewById<TextView>(R.id.tv_label)
        assertEquals("喜神方位在 " + day.dayPositionXiDesc, label.text)
        assertTrue(compass.findViewById<View>(R.id.tv_xi_shen_btn).isSelected)
        assertTrue(compass.compassView.xiShenIndicator.isSelected)
        compass.findViewById<View>(R.id.tv_yin_gui_btn).performClick()
        // The expected 阴贵 text comes from LunarUtil.POSITION_DESC indexed by the day's 阴贵
        // position.
        assertEquals("阴贵方位在 " + LunarUtil.POSITION_DESC[day.dayPositionYinGui], label.text)
        assertFalse(compass.findViewById<View>(R.id.tv_xi_shen_btn).isSelected)
        // dateType 1: the calendar tab's date (today), with the bagua names
        val today = Calendar.getInstance().let { Solar.fromYmd(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]).lunar }
        val fromTab = launch<AlmanacCompassActivity>("dateType" to 1)
        assertEquals("财神方位在 " + today.dayPositionCai, fromTab.findViewById<TextView>(R.id.tv_label).text)
        fromTab.findViewById<View>(R.id.tv_yin_gui_btn).performClick()
        // For this date source the 阴贵 text is expected from POSITION_YIN_GUI at dayGanIndex + 1, a
        // different table from the stored-date case above.
        assertEquals("阴贵方位在 " + LunarUtil.POSITION_YIN_GUI[today.dayGanIndex + 1], fromTab.findViewById<TextView>(R.id.tv_label).text)
        fromTab.findViewById<View>(R.id.img_back).performClick()
        assertTrue(fromTab.isFinishing)
    }

    @Test
    fun tabPageKeepsOneAlmanacWhenRecreated() {
        // recreate() rebuilds the activity from saved state, so both a restored fragment and a
        // newly added one would make the count 2.
        val controller = Robolectric.buildActivity(AlmanacTabActivity::class.java).setup().recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is app.modules.weather.calendar.page.almanac.AlmanacFragment })
    }

    @Test
    fun compassWithoutAStoredDateShowsToday() {
        // With no stored calendar the page must fall back to the device date.
        CalendarStore.getInstance().setCalendar(null)
        val today = Calendar.getInstance().let { Solar.fromYmd(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]).lunar }
        assertEquals("财神方位在 " + today.dayPositionCaiDesc, launch<AlmanacCompassActivity>().findViewById<TextView>(R.id.tv_label).text)
    }

    @Test
    fun compassStyleIsKeptAndNeedleFollowsTheSensor() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Robolectric lists no sensors unless one is added; an orientation sensor lets the compass
        // view register itself as a listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
        val controller = Robolectric.buildActivity(AlmanacCompassActivity::class.java).setup()
        val compass = controller.get()
        assertTrue(compass.findViewById<View>(R.id.rel_compass_1).isSelected)
        compass.findViewById<View>(R.id.rel_compass_3).performClick()
        assertTrue(compass.findViewById<View>(R.id.rel_compass_3).isSelected)
        assertFalse(compass.findViewById<View>(R.id.rel_compass_1).isSelected)

        assertTrue(shadowOf(sensors).hasListener(compass.compassView))
        val sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        // values[0] is the azimuth; the dial turns by its negative, so 90 gives a rotation of -90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(90f, 0f, 0f)).build())
        assertEquals(-90f, compass.compassView.dial.rotation, 0f)
        // Pausing must unregister the compass view from the sensor manager.
        controller.pause()
        assertFalse(shadowOf(sensors).hasListener(compass.compassView))

        // A new instance reads the persisted choice, so the style picked above stays selected.
        val again = launch<AlmanacCompassActivity>()
        assertTrue(again.findViewById<View>(R.id.rel_compass_3).isSelected)
    }

    @Test
    fun modernDetailOpensAtTargetAndIndexScrolls() {
        val modern = launch<AlmanacModernDetailActivity>("targetPosition" to 4)
        // At 200 px only a few rows fit, so the first visible position shows where the list was
        // scrolled to.
        modern.almanacRecycler.layoutAt(200)
        assertEquals(4, modern.layoutManager.findFirstVisibleItemPosition())
        // The index list is laid out tall so item 6 has a holder to click; the next layout of the
        // detail list applies the scroll that the click requested.
        modern.indexRecycler.layoutAt(5000)
        modern.indexRecycler.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        modern.almanacRecycler.layoutAt(200)
        assertEquals(6, modern.layoutManager.findFirstVisibleItemPosition())

        val rows = modern.almanacRecycler.rows()
        // Ten sections for the stored day; texts() gives "title|content" for each row.
        assertEquals(10, rows.size)
        assertEquals("宜忌|宜：" + day.dayYi.joinToString(" ") + "\n忌：" + day.dayJi.joinToString(" "), rows[0].texts())
        assertEquals("吉神|" + day.dayJiShen.joinToString(" "), rows[4].texts())
        assertEquals("彭祖|" + day.pengZuGan + "\n" + day.pengZuZhi, rows[7].texts())
        assertEquals("星宿|" + day.xiu + "宿星", rows[9].texts())
        modern.findViewById<View>(R.id.img_back).performClick()
        assertTrue(modern.isFinishing)
    }

    @Test
    fun yiJiLookupListsTheDaysForAnItem() {
        val page = launch<AlmanacYiJiDetailActivity>()
        val list = page.findViewById<RecyclerView>(R.id.recycler_yi_ji)
        // Each category row is a LinearLayout: child 0 is the title, child 1 a GridLayout of
        // items, and child 2 the result text.
        assertEquals(listOf("热门", "婚姻", "生活", "工商", "建筑", "祭祀"), list.rows().map { ((it as LinearLayout).getChildAt(0) as TextView).text })

        // Scans 60 days starting with today, keeps those whose list from mode contains 嫁娶, and
        // formats them as month, day and weekday joined by "、". If none match it gives "无". The
        // first item of the first category is thus expected to be 嫁娶.
        fun result(mode: (Lunar) -> List<String>, word: String): String {
            val days = (0 until 60).map { Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, it) } }
                .map { Solar.fromYmd(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }
                .filter { mode(it.lunar).contains("嫁娶") }.map { "${it.month}月${it.day}日 周${it.weekInChinese}" }
            return "近60天${word}嫁娶：" + days.joinToString("、").ifEmpty { "无" }
        }
        ((list.rows()[0] as LinearLayout).getChildAt(1) as GridLayout).getChildAt(0).performClick()
        assertEquals(result({ it.dayYi }, "宜"), ((list.rows()[0] as LinearLayout).getChildAt(2) as TextView).text)
        // rb_ji switches the mode, and the same row's result is redrawn from the ji lists.
        page.findViewById<View>(R.id.rb_ji).performClick()
        assertEquals(result({ it.dayJi }, "忌"), ((list.rows()[0] as LinearLayout).getChildAt(2) as TextView).text)
    }

    @Test
    fun yiJiAdSlotsOnlyForConfiguredPlacements() {
        // With both placement keys configured, the adapter has eight items: a type 1000 slot
        // before the first category, a 1001 slot after it, and type 0 for the six categories.
        MMKV.defaultMMKV().encode("cache_key_ad_place_config", """{"10020template94XQ":{},"10020templateW9T4":{}}""")
        val list = launch<AlmanacYiJiDetailActivity>().findViewById<RecyclerView>(R.id.recycler_yi_ji)
        assertEquals(listOf(1000, 0, 1001, 0, 0, 0, 0, 0), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
        MMKV.defaultMMKV().encode("cache_key_ad_place_config", """{"10020templateW9T4":{}}""")
        val one = launch<AlmanacYiJiDetailActivity>().findViewById<RecyclerView>(R.id.recycler_yi_ji)
        // With only the second key, the leading 1000 slot is gone and seven items remain.
        assertEquals(listOf(0, 1001, 0, 0, 0, 0, 0), (0 until one.adapter!!.itemCount).map { one.adapter!!.getItemViewType(it) })
    }

    @Test
    fun hourPageComputesTheTwelveHoursOfTheDate() {
        val page = launch<AlmanacYiJiHourActivity>()
        val rows = page.recyclerView.rows()
        assertEquals(12, rows.size)
        // The first two ranges are written out because 23:00-00:59 crosses midnight. Index i from
        // 2 to 11 gives (2i-1):00-(2i):59, so i = 2 gives 03:00-04:59.
        val times = listOf("23:00-00:59", "01:00-02:59") + (2 until 12).map { "%02d:00-%02d:59".format(it * 2 - 1, it * 2) }
        rows.forEachIndexed { i, row ->
            val time = day.times[i]
            val lines = (row as TextView).text.split("\n")
            assertEquals("${time.ganZhi}时 ${time.tianShenLuck}  ${times[i]}", lines[0])
            // Only the start and end of the second line are compared; the 福神 direction between
            // them is left unchecked.
            assertTrue(lines[1], lines[1].startsWith("喜神${time.positionXiDesc} 财神${time.positionCaiDesc} 福神"))
            assertTrue(lines[1], lines[1].endsWith("  冲${time.chongShengXiao}煞${day.daySha}"))
            assertEquals("宜：" + time.yi.joinToString(" "), lines[2])
            assertEquals("忌：" + time.ji.joinToString(" "), lines[3])
        }
        page.findViewById<View>(R.id.img_back).performClick()
        assertTrue(page.isFinishing)
    }
}
