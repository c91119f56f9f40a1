package com.lanberia.library_weather.weather.moon.util.astro.calculator

import com.lanberia.library_weather.weather.moon.util.astro.Body
import com.lanberia.library_weather.weather.moon.util.astro.LatitudeLongitude
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

/**
 * Reference times: Swiss Ephemeris (swetest -rise, UT, converted to local time), matched by
 * PyEphem 4.1.4 within a minute; both use the standard upper-limb horizon with refraction.
 */
class RiseSetCalculatorTest {

    private val beijing = LatitudeLongitude(39.9042, 116.4074)

    private fun day(zone: String, year: Int, month: Int, date: Int) =
        Calendar.getInstance(TimeZone.getTimeZone(zone)).apply { clear(); set(year, month - 1, date) }

    private fun assertAt(expected: String, actual: Calendar?) {
        val (h, m) = expected.split(":").map { it.toInt() }
        val minutes = actual!![Calendar.HOUR_OF_DAY] * 60 + actual[Calendar.MINUTE]
        assertEquals(expected, (h * 60 + m).toDouble(), minutes.toDouble(), 3.0)
    }

    @Test
    fun riseAndSetMatchTheAlmanacInTheCalendarsZone() {
        // Beijing 2024-01-15: rise 02:15 UT, set 13:47 UT.
        val beijingDay = RiseSetCalculator.calculate(Body.MOON, beijing, day("Asia/Shanghai", 2024, 1, 15), false)
        assertAt("10:15", beijingDay.rise)
        assertAt("21:47", beijingDay.set)

        // Greenwich 2024-06-20 (BST): set 01:49 UT, rise 19:33 UT.
        val greenwich = RiseSetCalculator.calculate(Body.MOON, LatitudeLongitude(51.4769, -0.0005), day("Europe/London", 2024, 6, 20), false)
        assertAt("20:33", greenwich.rise)
        assertAt("02:49", greenwich.set)
        assertEquals(20, greenwich.set!![Calendar.DAY_OF_MONTH])
    }

    @Test
    fun dayWithoutMoonriseHasOnlyASet() {
        // Beijing 2024-01-04: set 03:56 UT (11:56); the next rise is 16:59 UT, 00:59 on the 5th.
        val result = RiseSetCalculator.calculate(Body.MOON, beijing, day("Asia/Shanghai", 2024, 1, 4), false)
        assertNull(result.rise)
        assertAt("11:56", result.set)
    }
}
