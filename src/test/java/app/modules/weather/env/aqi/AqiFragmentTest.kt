/*
 * Hosts the AQI fragment for a seeded current area and waits for the AQI number to appear. It then
 * checks the level text against six bands worked out in the test, the fixed pollutant order, the
 * primary-pollutant line and the hidden back button.
 */
package app.modules.weather.env.aqi

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.os.Bundle
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import testsupport.city
import testsupport.host

@RunWith(RobolectricTestRunner::class)
class AqiFragmentTest {

    @Before
    fun setUp() {
        // Runs before each test, so the area is saved before any fragment is hosted.
        StandIn.start()
        AreaHelper.saveCurrentArea(city("440305", "南山区"))
    }

    @Test
    fun showsTheAqiWithTheLevelOfItsBandAndThePollutants() {
        // arg_has_back false must hide the back image, which is checked at the end.
        val fragment = AqiFragment().apply { arguments = Bundle().apply { putBoolean("arg_has_back", false) } }
        host(fragment)
        val view = fragment.requireView()
        val aqiView = view.findViewById<TextView>(R.id.tv_aqi)
        StandIn.waitUntil("aqi") { aqiView.text.isNotEmpty() }
        val aqi = aqiView.text.toString().toInt()
        // HJ 633-2012 bands
        val level = when {
            aqi <= 50 -> "优"
            aqi <= 100 -> "良"
            aqi <= 150 -> "轻度污染"
            aqi <= 200 -> "中度污染"
            aqi <= 300 -> "重度污染"
            else -> "严重污染"
        }
        assertEquals(level, view.findViewById<TextView>(R.id.tv_level).text.toString())
        val pollutants = view.findViewById<LinearLayout>(R.id.linear_pollutant)
        assertEquals(listOf("PM2.5", "PM10", "O3", "NO2", "SO2", "CO"),
            (0 until pollutants.childCount).map { (pollutants.getChildAt(it) as TextView).text.split(" ")[0] })
        val primary = view.findViewById<TextView>(R.id.tv_primary).text.toString()
        // No primary pollutant must be shown exactly when the AQI is 50 or less, and one must be
        // shown otherwise.
        assertEquals(aqi <= 50, primary == "首要污染物：无")
        assertEquals(View.GONE, view.findViewById<View>(R.id.img_back).visibility)
    }
}
