/*
 * Converts one picked date between its lunar and solar forms. The radio group sets the direction:
 * it changes the stored date's type, chooses the picker mode and decides which conversion
 * showResult prints. Picking a date re-checks the radio button that matches the picked type, then
 * shows the result. Tapping the result stores the date in CalendarStore and routes to the almanac
 * screen.
 */
package app.wnl.datecalculate

import android.os.Bundle
import android.view.View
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
import com.nlf.calendar.util.LunarUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.TimeZone

class LunarSolarConvertFragment : BaseFragment() {

    var startTimeLayout: RelativeLayout? = null
    var startTimeText: TextView? = null

    var typeGroup: RadioGroup? = null

    var resultLayout: RelativeLayout? = null
    var resultText: TextView? = null

    /**
     * The single input date; onTypeChanged changes its type in place and onDateSelected replaces
     * it.
     */
    var date: WnlCalendar? = null

    override fun getLayoutId(): Int = R.layout.fragment_calculate_solar_and_lunar

    override fun bindViews(view: View?) {
        view?.let {
            startTimeLayout = it.findViewById(R.id.rel_start_time)
            startTimeText = it.findViewById(R.id.tv_start_time)

            typeGroup = it.findViewById(R.id.rg_type)

            resultLayout = it.findViewById(R.id.rel_result)
            resultText = it.findViewById(R.id.tv_result)
        }

        date = WnlCalendar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showDate(startTimeText, date)
    }

    override fun bindListeners() {
        // RadioGroup also calls this listener when check() changes the selection from code, so
        // onDateSelected's check() calls can reach onTypeChanged.
        typeGroup?.setOnCheckedChangeListener { group, checkedId ->
            onTypeChanged(group, checkedId)
        }

        startTimeLayout?.setOnClickListener {
            onStartDateClick(it)
        }

        resultLayout?.setOnClickListener {
            onAlmanacClick(it)
        }
    }

    /**
     * The type is set before showDate so the label takes the matching lunar or solar branch; an
     * unknown id changes nothing but still reaches showResult.
     */
    fun onTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_lunar_to_solar -> {
                // 修改为lunar
                date?.type = WnlCalendar.LunarTypeEnum.LUNAR

                // 刷新年月日
                showDate(startTimeText, date)
            }
            R.id.rb_solar_to_lunar -> {
                // 修改为solar
                date?.type = WnlCalendar.LunarTypeEnum.SOLAR

                // 刷新年月日
                showDate(startTimeText, date)
            }
        }

        // Runs on every checked change, so switching direction immediately reprints the converted
        // value.
        showResult()
    }

    fun onStartDateClick(view: View) {
        val calendarPicker = CalendarPicker()
        calendarPicker.setListener { calendar ->
            onDateSelected(calendar)
        }

        // 公历还是农历
        when (typeGroup?.checkedRadioButtonId) {
            R.id.rb_lunar_to_solar -> {
                calendarPicker.showWithType(
                    activity, date,
                    AlertTimePicker.CalendarTypeEnum.LUNAR
                )
            }
            R.id.rb_solar_to_lunar -> {
                calendarPicker.showWithType(
                    activity, date,
                    AlertTimePicker.CalendarTypeEnum.SOLAR
                )
            }
        }
    }

    fun onDateSelected(startDate: WnlCalendar) {
        date = startDate
        showDate(startTimeText, startDate)

        // When the checked id actually changes, the listener also runs onTypeChanged and
        // showResult. When it is already checked, check() does not fire the listener, so the
        // explicit showResult below is what refreshes the result.
        if (startDate.isLunar()) {
            typeGroup?.check(R.id.rb_lunar_to_solar)
        } else {
            typeGroup?.check(R.id.rb_solar_to_lunar)
        }
        showResult()
    }

    fun showResult() {
        // 显示结果
        when (typeGroup?.checkedRadioButtonId) {
            R.id.rb_lunar_to_solar -> {
                // 显示公历
                date?.let {
                    // Fields are read in the fixed GMT+8 zone regardless of the device zone, with
                    // milliseconds cleared.
                    val tempCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
                    tempCalendar.time = it.getDate()
                    tempCalendar[Calendar.MILLISECOND] = 0

                    val year = tempCalendar[Calendar.YEAR] //年
                    // Calendar.MONTH is zero-based, so index 1 yields month 2.
                    val month = tempCalendar[Calendar.MONTH] + 1 //月
                    val day = tempCalendar[Calendar.DAY_OF_MONTH] //日
                    val hour = tempCalendar[Calendar.HOUR_OF_DAY] //时
                    val minute = tempCalendar[Calendar.MINUTE] //分
                    val second = tempCalendar[Calendar.SECOND] //秒

                    // 结果
                    val result = StringBuilder().run {
                        // Solar output is year, 年, month, 月, day, 日 with no zero padding, for
                        // example 2月5日.
                        append(year)
                        append("年")
                        append(month)
                        append("月")
                        append(day)
                        append("日")
                        toString()
                    }
                    resultText?.text = result

                    // 显示
                    resultLayout?.visibility = View.VISIBLE
                }
            }
            R.id.rb_solar_to_lunar -> {
                // 显示阴历
                date?.let {
                    val tempCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
                    tempCalendar.time = it.getDate()
                    tempCalendar[Calendar.MILLISECOND] = 0

                    val year = tempCalendar[Calendar.YEAR] //年
                    val month = tempCalendar[Calendar.MONTH] + 1 //月
                    val day = tempCalendar[Calendar.DAY_OF_MONTH] //日
                    val hour = tempCalendar[Calendar.HOUR_OF_DAY] //时
                    val minute = tempCalendar[Calendar.MINUTE] //分
                    val second = tempCalendar[Calendar.SECOND] //秒

                    // The lunar date is computed from the same millisecond-trimmed instant that
                    // the solar branch reads.
                    val lunar = Lunar(tempCalendar.time)

                    // 结果
                    val result = StringBuilder().run {
                        append(lunar.year)
                        append("(")
                        // Each table is read one past the index the Lunar reports: yearGanIndex 0
                        // reads GAN[1], and the zodiac animal uses the same branch index as ZHI.
                        append(LunarUtil.GAN[lunar.yearGanIndex + 1])
                        append(LunarUtil.ZHI[lunar.yearZhiIndex + 1])
                        append(LunarUtil.SHENGXIAO[lunar.yearZhiIndex + 1])
                        // Lunar output is the numeric year, then the stem, branch and zodiac
                        // animal with 年 in parentheses, a space, and the Chinese month and day.
                        append("年)")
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
        }
    }

    /**
     * Draws the input label, in lunar form (year, Chinese month and day) or dotted solar form,
     * followed by a slash and the suffix text; null leaves the view as is.
     */
    fun showDate(dateText: TextView?, date: WnlCalendar?) {
        date ?: return

        if (date.isLunar()) {
            // 阴历
            val calendar: Calendar? = date.getCalendar()
            val lunarDate = if (calendar == null) {
                null
            } else {
                // +1 turns the zero-based Calendar.MONTH into the 1 to 12 month that
                // Solar.fromYmdHms expects; a null Calendar takes the current time instead.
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
                // Month and day are zero-padded by the pattern, so the 7th prints as 07.
                append(date.format("yyyy.MM.dd"))
                append("/")
                append(date.getSuffixText())
                toString()
            }
        }
    }

    fun onAlmanacClick(view: View) {
        // The date is put into the shared store before navigation so the almanac screen can read
        // it when it opens; it may be null if bindViews never ran.
        CalendarStore.getInstance().setCalendar(date)

        ARouter.getInstance().build(
            "/wnl/almanacTab"
        ).navigation()
    }
}
