/*
 * Covers the forty-day forecast in two ways: FortyTabFragment hosted with a back button for a
 * stored 朝阳区 area, and ForecastAdapter driven directly. The hosted test checks that forty rows
 * arrive, that the first row labels today, and that back finishes the host activity. The adapter
 * test binds one holder twice to show that a reused row clears text its new item lacks and swaps
 * in the icon for the new code.
 */
package com.lanberia.library_weather.weather.forty

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.utils.ProcessUtils
import app.weather.forecast.ForecastAdapter
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.forty.dto.DTOForty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn
import testsupport.city
import testsupport.host
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class FortyTabFragmentTest {

    @Before
    fun setUp() = StandIn.start()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fortyRowsFromTodayAndBackClosesTheScreen() {
        AreaHelper.saveCurrentArea(city("110105", "朝阳区"))
        // arg_has_back set to true is what the assertions below expect to make img_back visible.
        val fragment = FortyTabFragment().apply { arguments = Bundle().apply { putBoolean("arg_has_back", true) } }
        val activity = host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_forty)
        StandIn.waitUntil("forty rows") { list.adapter!!.itemCount == 40 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val today = LocalDate.now()
        // The first row shows the month and day without zero padding, followed by 今天. For example,
        // March 4 gives 3月4日 今天.
        assertEquals("${today.monthValue}月${today.dayOfMonth}日 今天", row.text(R.id.tv_date))
        // The regex allows a minus sign on either bound, e.g. -5~3℃, because the row values are
        // not fixed by the test.
        assertTrue(row.text(R.id.tv_temp).matches(Regex("-?\\d+~-?\\d+℃")))
        assertTrue(row.text(R.id.tv_weather).isNotEmpty())

        val back = fragment.requireView().findViewById<View>(R.id.img_back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aReusedRowShowsNothingForAMissingTextAndTheIconOfItsOwnCode() {
        val adapter = ForecastAdapter()
        adapter.setData(listOf(
            DTOForty.DTODetailItem().apply { date = "1月1日"; temp = "1~5℃"; weatherText = "小雪"; weatherCode = 15 },
            DTOForty.DTODetailItem().apply { date = "1月2日"; weatherCode = 9 }
        ))
        // A FrameLayout parent supplies layout params for inflation without attaching the row;
        // view type 0 is requested.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        // Item 1 is bound into the holder that just showed item 0. Item 1 has no temp or
        // weatherText, so the old 1~5℃ and 小雪 must be replaced with empty text.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("1月2日", holder.itemView.text(R.id.tv_date))
        assertEquals("", holder.itemView.text(R.id.tv_temp))
        assertEquals("", holder.itemView.text(R.id.tv_weather))
        val icon = holder.itemView.findViewById<ImageView>(R.id.img_icon).drawable
        // Robolectric records the resource id a drawable was created from, so the icon is compared
        // with ProcessUtils' mapping for code 9 rather than code 15.
        assertEquals(ProcessUtils.getWeatherIconRes(9), shadowOf(icon).createdFromResId)
    }
}
