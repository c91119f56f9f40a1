/*
 * Drives SelectCityActivity under Robolectric through three entry paths: searching a known name
 * and picking the first result, searching an unknown name then clearing and cancelling, and
 * opening with the splash flag. Each test builds a fresh activity after StandIn.start(). Results
 * are read back from the views and from AreaHelper, so a pick is checked end to end. The row click
 * must finish the activity and leave exactly one stored city, and that city must become both
 * current and default.
 */
package com.lanberia.library_weather.weather.city

import android.content.Intent
import android.view.View
import android.widget.EditText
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
import org.robolectric.RuntimeEnvironment
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class SelectCityActivityTest {

    @Before
    fun setUp() = StandIn.start()

    @Test
    fun searchAndPickAddsSelectsAndStoresTheCity() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager_select_city)
        // The tab count is polled rather than asserted straight after setup(), so the two pages
        // may be filled in after the activity starts.
        StandIn.waitUntil("city tabs") { pager.adapter?.count == 2 }
        assertEquals("热门城市", pager.adapter!!.getPageTitle(0))
        assertEquals("逐级选择", pager.adapter!!.getPageTitle(1))

        activity.findViewById<EditText>(R.id.et_search_city).setText("深圳")
        val results = activity.findViewById<RecyclerView>(R.id.recycler_city_search_result)
        StandIn.waitUntil("search results") { results.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.img_del).visibility)
        // RecyclerView binds no view holders until it is measured and laid out. A 1080x1920 box is
        // enough for position 0 to get a holder.
        results.measure(0, 0)
        results.layout(0, 0, 1080, 1920)
        val first = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("广东省 深圳市", first.findViewById<TextView>(R.id.tv_city_name).text)
        first.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(1, AreaHelper.cityCount())
        // The stored count is asserted at once, but the current area is awaited, so the current
        // city may be set after the click returns.
        StandIn.waitUntil("selected city") { AreaHelper.currentArea?.areaName == "深圳市" }
        assertEquals(1, AreaHelper.cityList()!![0].defaultCity)
    }

    @Test
    fun unknownNameShowsNoResultAndCancelCloses() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_search_city).setText("火星")
        val noResult = activity.findViewById<View>(R.id.tv_no_result)
        StandIn.waitUntil("no result") { noResult.visibility == View.VISIBLE }

        // Clearing the field must hide the no-result label synchronously. This is checked before
        // cancel finishes the activity.
        activity.findViewById<View>(R.id.img_del).performClick()
        assertEquals(View.GONE, noResult.visibility)
        activity.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fromSplashThereIsNoCancel() {
        // With arg_from_splash set to true, the cancel view must be GONE rather than merely
        // invisible.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectCityActivity::class.java)
            .putExtra("arg_from_splash", true)
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java, intent).setup().get()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_cancel).visibility)
    }
}
