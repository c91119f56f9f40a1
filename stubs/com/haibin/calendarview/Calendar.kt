// Stand-in for haibin CalendarView (com.haibin:calendarview, not served): one day of the month grid,
// with the fields its callers read (month is 1-based, as the library's).
package com.haibin.calendarview

class Calendar {
    var year = 0
    var month = 0
    var day = 0
    var isCurrentDay = false
    var isWeekend = false
    var isCurrentMonth = false
    /** Short mark of the day (休/班), null when it has none */
    var scheme: String? = null

    val timeInMillis: Long
        get() = java.util.GregorianCalendar(year, month - 1, day).timeInMillis

    /** yyyyMMdd, the key of [CalendarView.setSchemeDate] */
    override fun toString() = String.format("%04d%02d%02d", year, month, day)

    override fun equals(other: Any?) = other is Calendar && other.toString() == toString()

    override fun hashCode() = toString().hashCode()
}
