/*
 * Shows the number of days between a start date and an end date, each chosen in a picker. The
 * picker opens in lunar or solar mode to match the stored date. Picking a date replaces the stored
 * value, redraws its label and recomputes the difference. startDate and endDate are shared by the
 * click handlers, showDate and updateDayDiff, and both must be set before a result appears.
 */
package app.wnl.datecalculate

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.picker.CalendarPicker
import app.init.BaseFragment
import com.lanberia.library_ui.timepicker.AlertTimePicker
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.nlf.calendar.ExactDate
import com.nlf.calendar.Solar
import java.util.Calendar
import kotlin.math.abs

/**
 * 计算日期差
 */
class CalculateBetweenDateFragment : BaseFragment() {

    var startTimeLayout: RelativeLayout? = null
    var startTimeText: TextView? = null

    var endTimeLayout: RelativeLayout? = null
    var endTimeText: TextView? = null

    var resultText: TextView? = null

    /**
     * Both start as default WnlCalendar objects from bindViews and are swapped for the picker's
     * result on each selection.
     */
    var startDate: WnlCalendar? = null
    var endDate: WnlCalendar? = null

    override fun getLayoutId(): Int = R.layout.fragment_calculate_between_date

    override fun bindViews(view: View?) {
        view?.let {
            startTimeLayout = it.findViewById(R.id.rel_start_time)
            startTimeText = it.findViewById(R.id.tv_start_time)

            endTimeLayout = it.findViewById(R.id.rel_end_time)
            endTimeText = it.findViewById(R.id.tv_end_time)

            resultText = it.findViewById(R.id.tv_result)
        }

        startDate = WnlCalendar()
        endDate = WnlCalendar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the labels are drawn here, and updateDayDiff runs only after a selection, so the
        // result view keeps its layout text until the first pick.
        showDate(startTimeText, startDate)
        showDate(endTimeText, endDate)
    }

    override fun bindListeners() {
        startTimeLayout?.setOnClickListener {
            onStartTimeClick(it)
        }

        endTimeLayout?.setOnClickListener {
            onEndTimeClick(it)
        }
    }

    fun onStartTimeClick(view: View) {

        val calendarPicker = CalendarPicker()
        calendarPicker.setListener { calendar ->
            onStartDateSelected(calendar)
        }

        // 显示
        startDate?.let {
            // Matching the picker mode to the stored date's type lets a lunar date be edited in
            // lunar form and a solar date in solar form.
            if (it.isLunar()) {
                // 阴历
                calendarPicker.showWithType(
                    activity, it,
                    AlertTimePicker.CalendarTypeEnum.LUNAR
                )
            } else {
                // 阳历
                calendarPicker.showWithType(
                    activity, it,
                    AlertTimePicker.CalendarTypeEnum.SOLAR
                )
            }
        }
    }

    /**
     * Replaces the stored object rather than mutating it, then refreshes the label and the day
     * count from the new value.
     */
    fun onStartDateSelected(startDate: WnlCalendar) {
        this.startDate = startDate
        showDate(startTimeText, startDate)

        updateDayDiff()
    }

    fun onEndTimeClick(view: View) {
        val calendarPicker = CalendarPicker()
        calendarPicker.setListener { calendar ->
            onEndDateSelected(calendar)
        }

        // 显示
        endDate?.let {
            if (it.isLunar()) {
                // 阴历
                calendarPicker.showWithType(
                    activity, it,
                    AlertTimePicker.CalendarTypeEnum.LUNAR
                )
            } else {
                // 阳历
                calendarPicker.showWithType(
                    activity, it,
                    AlertTimePicker.CalendarTypeEnum.SOLAR
                )
            }
        }
    }

    fun onEndDateSelected(endDate: WnlCalendar) {
        this.endDate = endDate
        showDate(endTimeText, endDate)

        updateDayDiff()
    }

    fun updateDayDiff() {
        // 显示结果
        val startCalendar = startDate?.getCalendar() ?: return
        val endCalendar = endDate?.getCalendar() ?: return

        // 计算天数差
        val days = ExactDate.getDaysBetween(startCalendar, endCalendar)

        // 显示
        resultText?.text = abs(days).toString()
    }

    /**
     * Renders a date as either its lunar year, month and day or a dotted solar date, followed by a
     * slash and the date's suffix text; a null date leaves the view untouched.
     */
    fun showDate(dateText: TextView?, date: WnlCalendar?) {
        date ?: return

        if (date.isLunar()) {
            // 阴历
            val calendar: Calendar? = date.getCalendar()
            // A null Calendar falls back to the current time, so the label still shows a lunar
            // date. Calendar.MONTH is zero-based while Solar.fromYmdHms takes 1 to 12, hence the
            // +1: index 0 becomes month 1.
            val lunarDate = if (calendar == null) {
                null
            } else {
                Solar.fromYmdHms(
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH] + 1,
                    calendar[Calendar.DAY_OF_MONTH],
                    calendar[Calendar.HOUR_OF_DAY],
                    calendar[Calendar.MINUTE],
                    calendar[Calendar.SECOND]
                ).lunar
            } ?: Calendar.getInstance().let {
                // 设置now时间
                Solar.fromYmdHms(
                    it[Calendar.YEAR],
                    it[Calendar.MONTH] + 1,
                    it[Calendar.DAY_OF_MONTH],
                    it[Calendar.HOUR_OF_DAY],
                    it[Calendar.MINUTE],
                    it[Calendar.SECOND]
                ).lunar
            }

            // Built as numeric lunar year, 年, Chinese month name, 月, Chinese day name, then the
            // suffix after a slash.
            dateText?.text = StringBuilder().run {
                append(lunarDate.year)
                append("年")
                append(lunarDate.monthInChinese)
                append("月")
                append(lunarDate.dayInChinese)
                append("/")
                append(date.getSuffixText())
                toString()
            }
        } else {
            // 阳历
            dateText?.text = StringBuilder().run {
                // The yyyy.MM.dd pattern zero-pads month and day, so month 3 prints as 03.
                append(date.format("yyyy.MM.dd"))
                append("/")
                append(date.getSuffixText())
                toString()
            }
        }
    }
}
