/*
 * Counts whole calendar days between dates and ignores the time of day. diffDays reads year, month
 * and day from each Calendar in that Calendar's own zone and passes them to dayDiff, which
 * rebuilds both dates as midnight UTC. isToday and daysBetween both go through diffDays with
 * calendars in the default zone.
 */
package app.util

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

/**
 * 日期工具：按日历日（不计时刻）计算天数差
 */
object DateUtils {

    /** 从 from 到 to 的天数（to 在后为正） */
    @JvmStatic
    fun diffDays(from: Calendar, to: Calendar): Int =
        dayDiff(from[Calendar.YEAR], from[Calendar.MONTH] + 1, from[Calendar.DAY_OF_MONTH],
            to[Calendar.YEAR], to[Calendar.MONTH] + 1, to[Calendar.DAY_OF_MONTH])

    /** 两个日期（月从 1 起）相差的天数，第二个在后为正 */
    @JvmStatic
    fun dayDiff(year1: Int, month1: Int, day1: Int, year2: Int, month2: Int, day2: Int): Int {
        // UTC dates, so a daylight-saving change does not shorten a day
        val zone = java.util.TimeZone.getTimeZone("UTC")
        // clear() zeroes hour, minute, second and millisecond, so both instants are exact UTC
        // midnights; the calendar is lenient, so day 32 of January lands on 1 February.
        val first = GregorianCalendar(zone).apply { clear(); set(year1, month1 - 1, day1) }
        val second = GregorianCalendar(zone).apply { clear(); set(year2, month2 - 1, day2) }
        // The gap is a whole number of days: 2024-02-28 to 2024-03-01 gives 2, and swapping the
        // dates gives -2.
        return TimeUnit.MILLISECONDS.toDays(second.timeInMillis - first.timeInMillis).toInt()
    }

    /** 与今天同一天 */
    @JvmStatic
    fun isToday(date: Date): Boolean = diffDays(Calendar.getInstance(), Calendar.getInstance().apply { time = date }) == 0

    /** 公历日期时刻（月从 1 起） */
    @JvmStatic
    fun getCalendar(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Calendar =
        Calendar.getInstance().apply {
            // set() leaves milliseconds untouched, so without clear() the result would carry the
            // current millisecond.
            clear()
            set(year, month - 1, day, hour, minute, second)
        }

    /** 两个时刻之间相隔的日历天数（不分先后） */
    @JvmStatic
    fun daysBetween(time1: Long, time2: Long): Long {
        val first = Calendar.getInstance().apply { timeInMillis = time1 }
        val second = Calendar.getInstance().apply { timeInMillis = time2 }
        // The sign is dropped, so order does not matter: 23:59 on one day and 00:01 on the next
        // give 1.
        return kotlin.math.abs(diffDays(first, second)).toLong()
    }
}
