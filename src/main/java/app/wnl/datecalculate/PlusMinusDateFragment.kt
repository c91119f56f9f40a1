/*
 * Adds or subtracts a typed number of days from a picked solar start date. A result is computed
 * from the Go key, the query button or a change of the forward/backward radio. calculate parses
 * the count, applies the sign for the checked direction and passes it to showOffsetResult. That
 * method shifts the date in GMT+8, prints the solar date, weekday and lunar day, and keeps the
 * Calendar for the almanac link.
 */
package app.wnl.datecalculate

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.picker.CalendarPicker
import app.init.BaseFragment
import calendar.CalendarStore
import com.alibaba.android.arouter.launcher.ARouter
import com.lanberia.library_ui.timepicker.AlertTimePicker
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.nlf.calendar.util.SolarUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.nlf.calendar.ExactDate
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.TimeZone

/**
 * 日期加减计算
 */
class PlusMinusDateFragment : BaseFragment() {

    var typeGroup: RadioGroup? = null

    // 开始时间
    var startTimeLayout: RelativeLayout? = null
    var startTimeText: TextView? = null

    var dayLabelText: TextView? = null
    var dayInput: EditText? = null

    var resultLayout: RelativeLayout? = null
    var resultText: TextView? = null

    var queryButton: Button? = null

    /**
     * Starting point for every offset; replaced by each picker selection.
     */
    var startDate: WnlCalendar? = null

    /**
     * Last computed result; null until a calculation succeeds, and read by onAlmanacClick.
     */
    var resultCalendar: Calendar? = null

    override fun getLayoutId(): Int = R.layout.fragment_calculate_plus_or_minus

    override fun bindViews(view: View?) {
        view?.let {
            typeGroup = it.findViewById(R.id.rg_type)

            startTimeLayout = it.findViewById(R.id.rel_start_time)
            startTimeText = it.findViewById(R.id.tv_start_time)

            dayLabelText = it.findViewById(R.id.tv_day_label)
            dayInput = it.findViewById(R.id.et_day)

            resultLayout = it.findViewById(R.id.rel_result)
            resultText = it.findViewById(R.id.tv_result)

            queryButton = it.findViewById(R.id.bt_query)
        }

        startDate = WnlCalendar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showDate(startTimeText, startDate)
    }

    override fun bindListeners() {
        typeGroup?.setOnCheckedChangeListener { group, checkedId ->
            onTypeChanged(group, checkedId)
        }

        startTimeLayout?.setOnClickListener {
            onStartDateClick(it)
        }

        dayInput?.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        queryButton?.setOnClickListener {
            onQueryClick(it)
        }

        resultLayout?.setOnClickListener {
            onAlmanacClick(it)
        }
    }

    /**
     * Recomputes with the current input whenever the direction changes; unparseable input leaves
     * the previous result shown.
     */
    fun onTypeChanged(group: RadioGroup, checkedId: Int) {
        calculate()
    }

    fun onStartDateClick(view: View) {
        val calendarPicker = CalendarPicker()
        calendarPicker.setListener { calendar ->
            onStartDateSelected(calendar)
        }
        // The picker always opens in solar mode, whatever type startDate has.
        calendarPicker.showWithType(
            activity, startDate,
            AlertTimePicker.CalendarTypeEnum.SOLAR
        )
    }

    /**
     * Only stores and redraws the start date; a new result needs a query, a Go action or a type
     * change.
     */
    fun onStartDateSelected(startDate: WnlCalendar) {
        this.startDate = startDate
        showDate(startTimeText, startDate)
    }

    fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only for Go, which marks the action as handled; any other action returns
        // false and is not handled here.
        return if (actionId == EditorInfo.IME_ACTION_GO) {
            // 计算
            calculate()

            true
        } else {
            false
        }
    }

    fun onQueryClick(v: View) {
        // The keyboard is hidden before computing so the result area is visible.
        activity?.let {
            KeyboardUtils.hideSoftInput(it)
        }

        // 计算
        calculate()
    }

    /**
     * 去万年历界面
     */
    fun onAlmanacClick(v: View) {
        // 建立cal
        val wnlCalendar = WnlCalendar()
        // With no result yet, the almanac receives a freshly created WnlCalendar with its default
        // value.
        resultCalendar?.let {
            wnlCalendar.calendar = it
        }

        CalendarStore.getInstance().setCalendar(wnlCalendar)

        ARouter.getInstance().build(
            "/wnl/almanacTab"
        ).navigation()
    }

    fun calculate() {
        // 获取天数
        val dayStr = dayInput?.text.toString()

        try {
            // Empty, non-numeric or out-of-range text throws and is caught below, so nothing
            // changes on screen. Input 12 passes -12 for forward and 12 for backward; with neither
            // button checked nothing is computed.
            val day = dayStr.toInt()

            // 开始计算
            when (typeGroup?.checkedRadioButtonId) {
                R.id.rb_forward -> {
                    showOffsetResult(-day)
                }
                R.id.rb_backward -> {
                    showOffsetResult(day)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showOffsetResult(offset: Int) {
        startDate?.let {
            // The start instant is read in the fixed GMT+8 zone with milliseconds cleared, so the
            // fields below do not depend on the device zone.
            val tempCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
            tempCalendar.time = it.getDate()
            tempCalendar[Calendar.MILLISECOND] = 0

            // +1 converts the zero-based Calendar.MONTH into the 1 to 12 month that fromYmdHms
            // takes; the returned Calendar is then shifted and read.
            val calendar = ExactDate.fromYmdHms(
                tempCalendar[Calendar.YEAR],
                tempCalendar[Calendar.MONTH] + 1,
                tempCalendar[Calendar.DAY_OF_MONTH],
                tempCalendar[Calendar.HOUR_OF_DAY],
                tempCalendar[Calendar.MINUTE],
                tempCalendar[Calendar.SECOND]
            )

            // Calendar.add rolls across month and year boundaries, so adding 1 to the 31st of a
            // 31-day month gives the 1st of the next month. An offset of 0 keeps the start date.
            if (offset != 0) {
                // 加减天数
                calendar.add(Calendar.DATE, offset)
            }

            calendar[Calendar.MILLISECOND] = 0

            val year = calendar[Calendar.YEAR] //年
            val month = calendar[Calendar.MONTH] + 1 //月
            val date = calendar[Calendar.DAY_OF_MONTH] //日
            val hour = calendar[Calendar.HOUR_OF_DAY] //时
            val minute = calendar[Calendar.MINUTE] //分
            val second = calendar[Calendar.SECOND] //秒

            // 结果
            resultCalendar = calendar
            // The Lunar built from the shifted instant supplies the weekday index and the lunar
            // month and day for the output.
            val lunar = Lunar(resultCalendar!!.time)
            val result = StringBuilder().run {
                // The format is year.month.day without zero padding, then 周 with the weekday, then
                // the Chinese lunar month with 月 and the lunar day.
                append(year)
                append(".")
                append(month)
                append(".")
                append(date)
                append(" ")
                append("周")
                append(SolarUtil.WEEK[lunar.week])
                append(" ")
                append(lunar.monthInChinese)
                append("月")
                append(lunar.dayInChinese)
                toString()
            }
            resultText?.text = result

            // 显示
            resultLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Draws the start-date label as either a lunar year, month and day or a yyyy.MM.dd solar date,
     * then a slash and the suffix text; a null date is ignored.
     */
    fun showDate(dateText: TextView?, date: WnlCalendar?) {
        date ?: return

        if (date.isLunar()) {
            // 阴历
            val calendar: Calendar? = date.getCalendar()
            val lunarDate = if (calendar == null) {
                null
            } else {
                // Calendar.MONTH plus 1 gives the 1 to 12 month Solar.fromYmdHms takes; without a
                // Calendar the current time is converted instead.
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
                append(date.format("yyyy.MM.dd"))
                append("/")
                append(date.getSuffixText())
                toString()
            }
        }
    }
}
