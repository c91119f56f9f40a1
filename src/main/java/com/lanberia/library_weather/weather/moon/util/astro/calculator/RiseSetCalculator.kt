/*
 * Finds when the moon crosses its rise/set altitude within one local day. calculate samples
 * altitude hourly from dayStart and bisects each hour whose sign flips. altitude turns an instant
 * into days from J2000, evaluates the moon's ecliptic series, converts that to equatorial
 * coordinates and then gives the altitude for the observer.
 */
package com.lanberia.library_weather.weather.moon.util.astro.calculator

import com.lanberia.library_weather.weather.moon.util.astro.Body
import com.lanberia.library_weather.weather.moon.util.astro.LatitudeLongitude
import com.lanberia.library_weather.weather.moon.util.astro.RiseSetResult
import java.util.Calendar
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * 升落时刻计算
 *
 * 月亮位置取天文年历的低精度公式（黄经约0.3°、黄纬约0.2°），
 * 升落以地心高度 0.7275π - 0.5667° 为准（含视差、大气折射与半径）。
 */
object RiseSetCalculator {

    private const val HOUR = 3_600_000L

    /**
     * 计算 dayStart 起一天内的升落时刻，结果与 dayStart 同时区
     *
     * @param geometric true 时取天体中心过几何地平（不计视差、折射与半径）
     */
    @JvmStatic
    fun calculate(body: Body, latitudeLongitude: LatitudeLongitude, dayStart: Calendar, geometric: Boolean): RiseSetResult {
        // This is one calendar day later in dayStart's zone, so a daylight-saving day spans 23 or
        // 25 hours.
        val end = (dayStart.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        var rise: Long? = null
        var set: Long? = null

        // 逐小时取高度，符号变化的区间内二分到约1秒
        var t0 = dayStart.timeInMillis
        var y0 = altitude(body, latitudeLongitude, t0, geometric)
        while (t0 < end) {
            // The last step is clipped to end, so no sample lies past the day.
            val t1 = minOf(t0 + HOUR, end)
            val y1 = altitude(body, latitudeLongitude, t1, geometric)
            if ((y0 < 0) != (y1 < 0)) {
                var a = t0
                var b = t1
                // Twelve halvings cut one hour to 3,600,000/4096 ≈ 879 ms, and b stays on the far
                // side of the crossing.
                repeat(12) {
                    val m = (a + b) / 2
                    if ((altitude(body, latitudeLongitude, m, geometric) < 0) == (y0 < 0)) a = m else b = m
                }
                // A flip from below to above is a rise. Only the first rise and the first set are
                // kept, and if no sign flips, both stay null.
                if (y0 < 0) {
                    if (rise == null) rise = b
                } else if (set == null) {
                    set = b
                }
            }
            t0 = t1
            y0 = y1
        }
        return RiseSetResult(rise?.let { toCalendar(dayStart, it) }, set?.let { toCalendar(dayStart, it) })
    }

    private fun toCalendar(zone: Calendar, millis: Long): Calendar =
        (zone.clone() as Calendar).apply { timeInMillis = millis }

    /**
     * 地心高度减去升落高度（度）：正值在地平之上
     */
    private fun altitude(body: Body, latLng: LatitudeLongitude, millis: Long, geometric: Boolean): Double {
        // Milliseconds turned into days plus 2440587.5 give the Julian Date. Subtracting 2451545.0
        // counts days from J2000.0, and t is in Julian centuries.
        val d = millis / 86_400_000.0 + 2440587.5 - 2451545.0
        val t = d / 36525.0

        // 月亮地心黄经、黄纬、地平视差
        val lambda = 218.32 + 481267.881 * t +
                6.29 * sinD(135.0 + 477198.87 * t) - 1.27 * sinD(259.3 - 413335.36 * t) +
                0.66 * sinD(235.7 + 890534.22 * t) + 0.21 * sinD(269.9 + 954397.74 * t) -
                0.19 * sinD(357.5 + 35999.05 * t) - 0.11 * sinD(186.5 + 966404.03 * t)
        val beta = 5.13 * sinD(93.3 + 483202.02 * t) + 0.28 * sinD(228.2 + 960400.89 * t) -
                0.28 * sinD(318.3 + 6003.15 * t) - 0.17 * sinD(217.6 - 407332.21 * t)
        val parallax = 0.9508 + 0.0518 * cosD(135.0 + 477198.87 * t) + 0.0095 * cosD(259.3 - 413335.36 * t) +
                0.0078 * cosD(235.7 + 890534.22 * t) + 0.0028 * cosD(269.9 + 954397.74 * t)

        // 黄道转赤道
        val epsilon = 23.4393 - 0.013 * t
        val ra = Math.toDegrees(atan2(sinD(lambda) * cosD(epsilon) - tan(Math.toRadians(beta)) * sinD(epsilon), cosD(lambda)))
        val dec = Math.toDegrees(asin(sinD(beta) * cosD(epsilon) + cosD(beta) * sinD(epsilon) * sinD(lambda)))

        // 时角由格林尼治平恒星时得出
        val hourAngle = 280.46061837 + 360.98564736629 * d + latLng.longitude - ra
        // This is sin h = sin φ sin δ + cos φ cos δ cos H, with east longitude counted positive in
        // the hour angle.
        val h = Math.toDegrees(asin(sinD(latLng.latitude) * sinD(dec) + cosD(latLng.latitude) * cosD(dec) * cosD(hourAngle)))
        // Without geometric, the threshold is 0.7275·parallax − 0.5667°. At a parallax of 0.9508°
        // that is about 0.125°, so a zero result puts the centre at 0.125°.
        return h - if (geometric) 0.0 else 0.7275 * parallax - 0.5667
    }

    private fun sinD(degrees: Double) = sin(Math.toRadians(degrees))

    private fun cosD(degrees: Double) = cos(Math.toRadians(degrees))
}
