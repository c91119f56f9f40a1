/*
 * Hosts FifteenTabFragment for a stored 南山区 area and checks three things: the strip of fifteen
 * date tabs, the detail shown for a tapped tab, and which tab an optional date argument
 * preselects. open() waits until fifteen root_view tabs exist. Expected detail values are read
 * back from RankingRequestManager's fifteen-day call for area 440305, so the test checks placement
 * and formatting rather than fixed weather.
 */
package com.lanberia.library_weather.weather.fifteen

import android.view.View
import android.widget.TextView
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import lib.core.weather.http.RankingRequestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.allWithId
import testsupport.city
import testsupport.host
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class FifteenTabFragmentTest {

    @Before
    fun setUp() {
        StandIn.start()
        AreaHelper.saveCurrentArea(city("440305", "南山区"))
    }

    private fun open(date: String?): View {
        val fragment = FifteenTabFragment.newInstance(false, false, date)
        host(fragment)
        val view = fragment.requireView()
        // allWithId collects every view with the root_view id, one per day, so a count of 15 means
        // the whole strip is built.
        StandIn.waitUntil("date tabs") { view.allWithId(R.id.root_view).size == 15 }
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fifteenDateTabsFromTodayAndTheTappedDayShown() {
        val view = open(null)
        val tabs = view.allWithId(R.id.root_view)
        val today = LocalDate.now()
        // Labels run from today plus 0 to 14 days in MM/dd. For example, starting on Jan 30 gives
        // 01/30, 01/31, 02/01, crossing the month boundary.
        assertEquals((0L until 15L).map { today.plusDays(it).format(DateTimeFormatter.ofPattern("MM/dd")) },
            tabs.map { it.text(R.id.tv_month_date) })
        assertEquals("今天", tabs[0].text(R.id.tv_week_date))
        assertTrue(tabs[0].isSelected)
        assertEquals(View.GONE, view.findViewById<View>(R.id.img_back).visibility)

        (tabs[3].parent as View).performClick()
        // Entry 3 of the fetched list corresponds to the tab whose parent was just clicked, and
        // its fields are compared with the detail area.
        val day = RankingRequestManager.getApi().getFifteenWeather("440305").execute().body()!!.data!!.list!![3]
        assertTrue(tabs[3].isSelected)
        assertFalse(tabs[0].isSelected)
        // The date line is the ISO form from LocalDate.toString(), e.g. 2024-03-04, then a space,
        // then day.week.
        assertEquals("${today.plusDays(3)} ${day.week}", view.text(R.id.tv_date))
        assertEquals(day.weatherText, view.text(R.id.tv_weather))
        // Temperature reads min~max℃. For example, tempMin 12 and tempMax 20 give 12~20℃.
        assertEquals("${day.tempMin}~${day.tempMax}℃", view.text(R.id.tv_temp))
    }

    @Test
    fun opensOnItsDateAndOnTodayForADateBeyondTheFifteenDays() {
        // plusDays(14) is the last tab, index 14. plusDays(15) lies outside the strip, so the
        // fragment opens on index 0 and today's date.
        val last = LocalDate.now().plusDays(14).toString()
        val lastTabs = open(last).allWithId(R.id.root_view)
        assertTrue(lastTabs[14].isSelected)
        assertFalse(lastTabs[0].isSelected)

        val view = open(LocalDate.now().plusDays(15).toString())
        assertTrue(view.allWithId(R.id.root_view)[0].isSelected)
        assertTrue(view.text(R.id.tv_date).startsWith(LocalDate.now().toString()))
    }
}
