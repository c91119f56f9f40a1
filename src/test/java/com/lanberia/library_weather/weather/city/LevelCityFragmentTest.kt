/*
 * Walks the level picker of SelectCityActivity from province to city to district and back. Each
 * deeper list puts the parent it came from as row 0, and clicking that row goes up a level.
 * Picking a district finishes the activity and stores it as the current area.
 */
package com.lanberia.library_weather.weather.city

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.clickCity

@RunWith(RobolectricTestRunner::class)
class LevelCityFragmentTest {

    @Before
    fun setUp() = StandIn.start()

    private fun RecyclerView.names(): List<CharSequence> {
        // Laid out tall so every row is bound; findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map {
            findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_city_name).text
        }
    }

    @Test
    fun provinceThenCityThenDistrictAndBackUpALevel() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager_select_city)
        StandIn.waitUntil("city tabs") { pager.adapter != null }
        // Tab 1 holds the LevelCityFragment.
        pager.currentItem = 1
        val level = activity.supportFragmentManager.fragments.filterIsInstance<LevelCityFragment>().single()
        val list = level.requireView().findViewById<RecyclerView>(R.id.recycler_level_city)
        assertTrue(list.names().containsAll(listOf("北京市", "广东省", "四川省")))

        list.clickCity("广东省")
        // Row 0 becomes the province itself once its cities have loaded.
        StandIn.waitUntil("cities of 广东省") { list.adapter!!.itemCount > 0 && list.names()[0] == "广东省" }
        assertTrue(list.names().contains("深圳市"))

        list.clickCity("深圳市")
        StandIn.waitUntil("districts of 深圳市") { list.names()[0] == "深圳市" }
        assertTrue(list.names().contains("南山区"))

        // Clicking the header row 深圳市 goes back to the province's cities, and the new first row is
        // read at once, without a wait.
        list.clickCity("深圳市")
        assertEquals("广东省", list.names()[0])
        list.clickCity("深圳市")
        StandIn.waitUntil("districts again") { list.names()[0] == "深圳市" }
        list.clickCity("南山区")

        assertTrue(activity.isFinishing)
        // The full name joins province, city and district with spaces.
        StandIn.waitUntil("selected district") { AreaHelper.currentArea?.areaFullName == "广东省 深圳市 南山区" }
    }
}
