/*
 * Robolectric tests of FestivalActivity's three tabs, plus SolarListAdapter on its own. The
 * intent's arg_from decides which tab comes first, and arg_year picks the year. Tests switch the
 * ViewPager, wait with StandIn.waitUntil until the page fragment's RecyclerView has an adapter,
 * then lay it out tall and read every row. The expected offset to the next festival is recomputed
 * from the lunar library against the device date.
 */
package com.lanberia.library_weather.wnl.module.calendar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.weather.wnl.module.festival.FestivalFragment
import com.app.weather.wnl.module.festival.HolidayFragment
import com.app.weather.wnl.module.festival.SolarTermFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.StandIn
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FestivalActivityTest {

    @Before
    fun setUp() = StandIn.start()

    /**
     * The lambda lets each test add its own extras to an explicit intent before setup() runs the
     * full lifecycle.
     */
    private fun launch(intent: Intent.() -> Unit = {}) = Robolectric.buildActivity(FestivalActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FestivalActivity::class.java).apply(intent)).setup().get()

    /**
     * Selects the page, waits because its list gets an adapter only later, and returns each row's
     * text. This assumes every row view is a TextView.
     */
    private inline fun <reified F : Fragment> FestivalActivity.page(index: Int): List<String> {
        findViewById<ViewPager>(R.id.view_pager).currentItem = index
        StandIn.waitUntil("page $index") { list<F>()?.adapter != null }
        val list = list<F>()!!
        // measure(0, 0) passes unspecified specs; the explicit 20000 px layout afterwards is what
        // binds every row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
    }

    /**
     * The fragment's root view is taken as its RecyclerView; this is null until the fragment
     * exists with a view.
     */
    private inline fun <reified F : Fragment> FestivalActivity.list() =
        supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view as RecyclerView?

    @Test
    fun solarTermsFirstForTheGivenYearWithTheChosenTerm() {
        // arg_from 2 puts 节气 first, and arg_solar names the term to mark.
        val activity = launch { putExtra("arg_from", 2); putExtra("arg_year", 2025); putExtra("arg_solar", "清明") }
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("节气", "节日", "节假"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        StandIn.waitUntil("terms") { activity.list<SolarTermFragment>()?.adapter != null }
        val list = activity.list<SolarTermFragment>()!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals(24, rows.size)
        // The year's 24 terms run from 小寒 to 冬至.
        assertEquals(listOf("小寒", "冬至"), listOf(rows[0].text(R.id.tv_solar_name), rows[23].text(R.id.tv_solar_name)))
        // the term's time as the lunar library gives it, and the lunar day and 时辰 of that moment
        val qingming = rows.first { it.text(R.id.tv_solar_name) == "清明" }
        assertEquals("2025-04-04 20:48:21", qingming.text(R.id.tv_solar_date))
        assertEquals("乙巳年  三月初七  戌时", qingming.text(R.id.tv_lunar_date))
        // The chosen term's row carries a ColorDrawable of exactly this color; the other rows'
        // backgrounds are not checked.
        assertEquals(0x1AE5483F, (qingming.background as android.graphics.drawable.ColorDrawable).color)
        qingming.performClick()
        val page = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        // The page opened by a click gets an arg_url whose name parameter is the term's name.
        assertEquals("http://www.almanac.example/index/h5/festival.html?name=清明", page.getStringExtra("arg_url"))

        // The TitleBar's first child is the back control, and clicking it finishes the activity.
        activity.findViewById<TitleBar>(R.id.title_bar_festival).getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNameWithoutATermDateShowsTheCurrentTime() {
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            // 春节 is not a solar term, so the adapter has no term time and shows the current time.
            // Only the date prefix is compared, leaving the time free.
            adapter = app.calendar.almanac.SolarListAdapter(2025).apply { setData(listOf("春节")) }
            measure(0, 0)
            layout(0, 0, 1080, 2000)
        }
        val date = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_solar_date).text
        assertTrue(date.startsWith(java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())))
    }

    @Test
    fun festivalsFromTodayAndHolidaysOfTheYear() {
        // Without arg_from, 节日 comes first.
        val activity = launch { putExtra("arg_year", 2026) }
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("节日", "节气", "节假"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val festivals = activity.page<FestivalFragment>(0)
        val today = Calendar.getInstance()
        // Finds the first offset from today (0 to 365) with a solar or lunar festival. The first
        // row must end in 今天 for 0, or "N天后" otherwise.
        val first = (0..365).map { (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, it) } }
            .map { Solar.fromYmd(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }
            .indexOfFirst { it.festivals.isNotEmpty() || it.lunar.festivals.isNotEmpty() }
        assertTrue(festivals[0], festivals[0].endsWith(if (first == 0) "今天" else "${first}天后"))
        assertTrue(festivals.any { it.startsWith("1月1日 元旦节") })

        val holidays = activity.page<HolidayFragment>(2)
        assertEquals(7, holidays.size)
        // A holiday row can have a second line listing the 调休 working days.
        assertEquals("春节  2月15日~2月23日（周日至周一）共9天\n调休上班：2月14日（周六）、2月28日（周六）", holidays[1])
        assertEquals("清明节  4月4日~4月6日（周六至周一）共3天", holidays[2])
    }
}
