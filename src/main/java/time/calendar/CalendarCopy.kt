/*
 * Copies a Calendar into a new instance with the same time zone and instant.
 */
package time.calendar

import java.util.Calendar

object CalendarCopy {
    @JvmStatic
    fun cloneCalendar(calendar: Calendar): Calendar {
        val clone = Calendar.getInstance(calendar.timeZone)
        clone.timeInMillis = calendar.timeInMillis
        return clone
    }
}
