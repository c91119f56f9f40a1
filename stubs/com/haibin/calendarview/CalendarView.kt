// Stand-in for haibin CalendarView (com.haibin:calendarview, not served): a month calendar. It shows
// one month in the MonthView subclass given by setMonthView (or the layout's month_view), keeps the selected day, marks the days
// given by setSchemeDate, and tells its listeners of a selection and of a change of month.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lanberia.library_weather.R

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar)

        fun onCalendarSelect(calendar: Calendar, isClick: Boolean)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    private var monthView: MonthView? = null
    private var selectListener: OnCalendarSelectListener? = null
    private var monthChangeListener: OnMonthChangeListener? = null
    private var schemes: Map<String, Calendar> = emptyMap()

    var selectedCalendar: Calendar? = null
        private set
    var curYear = 0
        private set
    /** 1-based */
    var curMonth = 0
        private set

    init {
        val today = java.util.Calendar.getInstance()
        curYear = today[java.util.Calendar.YEAR]
        curMonth = today[java.util.Calendar.MONTH] + 1
        selectedCalendar = day(curYear, curMonth, today[java.util.Calendar.DAY_OF_MONTH], curMonth)
        // the month view may also be named in the layout (app:month_view, a class name)
        attrs?.let { context.obtainStyledAttributes(it, R.styleable.CalendarView) }?.run {
            getString(R.styleable.CalendarView_month_view)?.let { setMonthView(Class.forName(it)) }
            recycle()
        }
    }

    /** The class of the month view, made with its (Context) constructor */
    fun setMonthView(cls: Class<*>) {
        removeAllViews()
        monthView = (cls.getConstructor(Context::class.java).newInstance(context) as MonthView).also {
            it.calendarView = this
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        showMonth()
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener?) {
        monthChangeListener = listener
    }

    /** Marks by day, keyed by [Calendar.toString] (yyyyMMdd); each day takes the mark's scheme */
    fun setSchemeDate(map: Map<String, Calendar>) {
        schemes = map
        update()
    }

    fun scrollToCurrent() {
        val today = java.util.Calendar.getInstance()
        scrollToCalendar(today[java.util.Calendar.YEAR], today[java.util.Calendar.MONTH] + 1, today[java.util.Calendar.DAY_OF_MONTH])
    }

    /** Shows the month of the given day (month 1-based) and selects it */
    fun scrollToCalendar(year: Int, month: Int, day: Int) = select(day(year, month, day, month), false)

    fun scrollToNext() = moveMonth(1)

    fun scrollToPre() = moveMonth(-1)

    /** Repaints the month, e.g. after the data its cells show changed */
    fun update() = showMonth()

    internal fun select(calendar: Calendar, isClick: Boolean) {
        selectedCalendar = calendar
        if (calendar.year != curYear || calendar.month != curMonth) {
            setMonth(calendar.year, calendar.month)
        } else {
            showMonth()
        }
        selectListener?.onCalendarSelect(calendar, isClick)
    }

    /** Another month keeps the selected day of month, as far as the month has it */
    private fun moveMonth(offset: Int) {
        val first = java.util.GregorianCalendar(curYear, curMonth - 1, 1)
        first.add(java.util.Calendar.MONTH, offset)
        val dayOfMonth = minOf(selectedCalendar?.day ?: 1, first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
        val year = first[java.util.Calendar.YEAR]
        val month = first[java.util.Calendar.MONTH] + 1
        select(day(year, month, dayOfMonth, month), false)
    }

    private fun setMonth(year: Int, month: Int) {
        curYear = year
        curMonth = month
        showMonth()
        monthChangeListener?.onMonthChange(year, month)
    }

    private fun showMonth() {
        val view = monthView ?: return
        val start = java.util.GregorianCalendar(curYear, curMonth - 1, 1)
        start.add(java.util.Calendar.DAY_OF_MONTH, 1 - start[java.util.Calendar.DAY_OF_WEEK])
        view.items = List(MonthView.ROWS * 7) {
            val d = day(start[java.util.Calendar.YEAR], start[java.util.Calendar.MONTH] + 1, start[java.util.Calendar.DAY_OF_MONTH], curMonth)
            start.add(java.util.Calendar.DAY_OF_MONTH, 1)
            d
        }
        if (view.width > 0) view.onPreviewHook()
        view.invalidate()
    }

    private fun day(year: Int, month: Int, dayOfMonth: Int, shownMonth: Int): Calendar {
        val today = java.util.Calendar.getInstance()
        val date = java.util.GregorianCalendar(year, month - 1, dayOfMonth)
        return Calendar().apply {
            this.year = year
            this.month = month
            this.day = dayOfMonth
            isCurrentDay = year == today[java.util.Calendar.YEAR] && month == today[java.util.Calendar.MONTH] + 1 &&
                dayOfMonth == today[java.util.Calendar.DAY_OF_MONTH]
            isWeekend = date[java.util.Calendar.DAY_OF_WEEK].let { it == java.util.Calendar.SATURDAY || it == java.util.Calendar.SUNDAY }
            isCurrentMonth = month == shownMonth
            scheme = schemes[toString()]?.scheme
        }
    }
}
