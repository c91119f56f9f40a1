/*
 * Forwards date selections on the period calendar to the activity so it refreshes its views; dates
 * outside the range are ignored.
 */
package app.core.weather.calendar.module.menstruation.listener

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lanberia.library_weather.wnl.module.menstruation.ui.MenstruationActivity

/**
 * 大姨妈页面选中日期：刷新当日提示
 */
class CalendarSelectListener(private val activity: MenstruationActivity) : CalendarView.OnCalendarSelectListener {

    override fun onCalendarOutOfRange(calendar: Calendar) {
        // 不处理
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        activity.refreshViews()
    }
}
