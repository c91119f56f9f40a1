/*
 * Checks MoonRiseSetView at a late-evening moment in Beijing, when the moon has already risen but
 * sets after midnight. The view reports rise and then set through its listener, each tagged with
 * the day it falls on, and draws the moon on its arc. The test compares the drawn moon's pixel
 * centroid with the point on mArcPath at the elapsed fraction between rise and set. The default
 * time zone is swapped for the test and restored after it, since at() and Calendar.getInstance()
 * read it.
 */
package com.lanberia.library_weather.weather.moon.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PathMeasure
import android.os.Looper
import android.view.ViewGroup
import com.lanberia.library_weather.weather.moon.util.astro.LatitudeLongitude
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoonRiseSetViewTest {

    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /**
     * Returns minutes since the epoch in the default zone as a Double, so assertEquals can take a
     * three-minute tolerance.
     */
    private fun at(date: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { clear(); set(2024, 0, date, hour, minute) }.timeInMillis / 60_000.0

    @Test
    fun lateEveningTakesTomorrowsSetAndPlacesTheMoonByElapsedTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MoonRiseSetView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Callbacks are collected in arrival order; index 0 is read as the rise and index 1 as the
        // set below.
        val times = mutableListOf<Pair<Calendar?, MoonRiseSetView.MoonDayEnum>>()
        view.onRiseSetChangedListener = object : MoonRiseSetView.OnRiseSetChangedListener {
            override fun onRiseChanged(riseCalendar: Calendar?, riseMoonDayEnum: MoonRiseSetView.MoonDayEnum) {
                times += riseCalendar to riseMoonDayEnum
            }

            override fun onSetChanged(setCalendar: Calendar?, setMoonDayEnum: MoonRiseSetView.MoonDayEnum) {
                times += setCalendar to setMoonDayEnum
            }
        }

        // Beijing 2024-01-17 23:30: the moon rose at 11:05 (03:05 UT) and has no set that day; it
        // sets at 00:12 on the 18th (16:12 UT on the 17th, Swiss Ephemeris).
        val now = Calendar.getInstance().apply { clear(); set(2024, 0, 17, 23, 30) }
        view.setCurrentDate(now, LatitudeLongitude(39.9042, 116.4074))
        // Advances the main looper by three seconds so work posted after setCurrentDate runs and
        // both callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val (rise, riseDay) = times[0]
        val (set, setDay) = times[1]
        assertEquals(MoonRiseSetView.MoonDayEnum.TODAY, riseDay)
        assertEquals(MoonRiseSetView.MoonDayEnum.TOMORROW, setDay)
        // Rise must be 11:05 on the 17th and set 00:12 on the 18th, each within three minutes.
        assertEquals(at(17, 11, 5), rise!!.timeInMillis / 60_000.0, 3.0)
        assertEquals(at(18, 0, 12), set!!.timeInMillis / 60_000.0, 3.0)

        // The moon (the only yellow pixels) is centred where the arc has the elapsed fraction.
        val fraction = (now.timeInMillis - rise.timeInMillis).toFloat() / (set.timeInMillis - rise.timeInMillis)
        // Worked example: rise at 11:05, now at 23:30 and set at 00:12 the next day give 745 of
        // 787 minutes, so the moon sits about 0.947 of the way along the arc.
        val measure = PathMeasure(view.mArcPath, false)
        val expected = FloatArray(2).also { measure.getPosTan(measure.length * fraction, it, null) }
        // A black background keeps every pixel outside the moon out of the red-minus-blue filter.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        view.draw(Canvas(bitmap))
        // Scans every pixel and keeps those whose red exceeds blue by more than 40.
        val moon = (0 until bitmap.width).flatMap { x -> (0 until bitmap.height).map { y -> x to y } }
            .filter { (x, y) -> bitmap.getPixel(x, y).let { Color.red(it) - Color.blue(it) > 40 } }
        // Adding 0.5 moves each pixel index to the pixel's centre so the average compares with the
        // continuous arc position, within 1.5 px.
        assertEquals(expected[0], moon.map { it.first + 0.5f }.average().toFloat(), 1.5f)
        assertEquals(expected[1], moon.map { it.second + 0.5f }.average().toFloat(), 1.5f)
    }
}
