/*
 * Checks SlidingMenuCityActivity's city list against what AreaHelper stores: two saved cities, the
 * current tag, deleting a row, adding a city and picking a row. Cities are built from DTOAreaInfo
 * with the name reused as the full name. Rows are read through a forced layout because holders
 * exist only for laid-out positions.
 */
package com.lanberia.library_weather.weather.city

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class SlidingMenuCityActivityTest {

    @Before
    fun setUp() = StandIn.start()

    private fun city(id: String, name: String) = DTOAreaInfo().apply { areaId = id; areaName = name; areaFullName = name }.toAreaEntity()

    /**
     * The list is laid out in a 5000px-tall box so every row of these short lists gets a bound
     * holder. findViewHolderForAdapterPosition returns null for positions that are not laid out,
     * and the !! would then throw.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun listsSelectsDeletesAndAddsCities() {
        // After these two saves, the checks below expect row 1 to carry the 当前 tag. Once row 1 is
        // deleted, 上海市 is expected to be the current area.
        AreaHelper.saveCurrentArea(city("310100", "上海市"))
        AreaHelper.saveCurrentArea(city("110100", "北京市"))
        val activity = Robolectric.buildActivity(SlidingMenuCityActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city_manage)
        StandIn.waitUntil("two cities") { list.adapter!!.itemCount == 2 }
        assertEquals("当前", list.rows()[1].findViewById<TextView>(R.id.tv_city_tag).text)

        list.rows()[1].findViewById<View>(R.id.tv_city_delete).performClick()
        StandIn.waitUntil("one city") { list.adapter!!.itemCount == 1 }
        assertEquals("上海市", AreaHelper.currentArea!!.areaName)

        activity.findViewById<View>(R.id.tv_add_city).performClick()
        assertEquals(SelectCityActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Clicking a stored row finishes the menu; no new activity is checked.
        list.rows()[0].performClick()
        assertTrue(activity.isFinishing)
    }
}
