/*
 * Shows a calendar where the user marks where menstrual periods start and end on the selected day,
 * and keeps those periods as records in a Room database. onCreate binds views and routes clicks to
 * private handlers. The begin and end switch handlers turn the selected day into a yyyy-MM-dd
 * string, ask the DAO for a nearby record, and then insert, update or delete one. Both handlers
 * then call calendarView.update() and refreshViews(). refreshViews also runs on every resume: it
 * asks MenstruationCalculator for the selected day's state and uses it to set the title, the
 * labels, and which of the begin and end rows is visible and checked. The database lives in a
 * shared static field on MenstruationDatabase and is built the first time it is needed.
 */
package com.lanberia.library_weather.wnl.module.menstruation.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.room.Room
import app.init.BaseActivity
import app.init.BaseApplication
import app.menstruation.entity.MenstruationEntity
import com.lanberia.library_weather.wnl.module.menstruation.helper.MenstruationDayEnum
import app.menstruation.helper.MenstruationCalculator
import app.core.weather.calendar.module.menstruation.listener.CalendarSelectListener
import app.calendar.picker.CalendarPicker
import app.calendar.picker.PickerDateListener
import app.util.DateUtils
import app.utils.common.date.DateStringUtils
import com.gyf.immersionbar.ImmersionBar
import com.haibin.calendarview.CalendarView
import com.lanberia.library_ui.timepicker.AlertTimePicker
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.lanberia.library_weather.wnl.module.menstruation.db.MenstruationDatabase
import com.lanberia.library_weather.wnl.module.menstruation.widget.MenstruationSwitchButton
import com.tencent.mmkv.MMKV
import java.util.Date
import kotlin.math.abs

/**
 * 大姨妈页面
 */
class MenstruationActivity : BaseActivity() {

    /**
     * Its selectedCalendar drives every handler below, and each of them does nothing when no day
     * is selected.
     */
    private var calendarView: CalendarView? = null

    /**
     * The begin row and the end row are hidden and reset by refreshViews, then one of them is
     * shown again depending on the selected day's type.
     */
    private var beginLayout: RelativeLayout? = null
    private var beginSwitch: MenstruationSwitchButton? = null
    private var endLayout: RelativeLayout? = null
    private var endSwitch: MenstruationSwitchButton? = null

    private var labelLayout: LinearLayout? = null
    private var labelText: TextView? = null
    private var subLabelText: TextView? = null
    private var editLayout: LinearLayout? = null
    private var titleDateLayout: LinearLayout? = null
    private var titleDateText: TextView? = null
    private var backImage: ImageView? = null
    private var settingImage: ImageView? = null
    private var todayImage: ImageView? = null
    private var todayButton: Button? = null
    private var descLayout: LinearLayout? = null

    /**
     * No data is loaded here; the screen is first filled in onResume, which also runs on return
     * from the settings or description screens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menstruation)

        // 设置状态栏
        ImmersionBar.with(this)
                .statusBarView(findViewById<View>(R.id.wnl_status_bar_view))
                .statusBarDarkFont(false) // 非深色状态栏字体
                .statusBarColor(R.color.wnl_app_red)
                .init()

        calendarView = findViewById(R.id.calendar_view)

        beginLayout = findViewById(R.id.rel_begin)
        beginSwitch = findViewById(R.id.switch_begin)
        endLayout = findViewById(R.id.rel_end)
        endSwitch = findViewById(R.id.switch_end)
        labelLayout = findViewById(R.id.linear_label)
        labelText = findViewById(R.id.tv_label)
        subLabelText = findViewById(R.id.tv_sub_label)
        editLayout = findViewById(R.id.linear_edit)
        titleDateLayout = findViewById(R.id.linear_title_date)
        titleDateText = findViewById(R.id.tv_title_date)
        backImage = findViewById(R.id.img_back)
        settingImage = findViewById(R.id.img_setting)
        todayImage = findViewById(R.id.img_today)
        todayButton = findViewById(R.id.bt_today)
        descLayout = findViewById(R.id.linear_desc)

        backImage?.setOnClickListener { onBackClick(it) }
        settingImage?.setOnClickListener { onSettingClick(it) }

        calendarView?.setOnCalendarSelectListener(CalendarSelectListener(this))
        // apply passes the switch itself, so the handler toggles the same instance it later reads
        // isSwitchOn from.
        beginSwitch?.apply { setOnClickListener { view -> onBeginSwitchClick(this, view) } }
        endSwitch?.setOnClickListener { onEndSwitchClick(it) }
        titleDateLayout?.setOnClickListener { onTitleDateClick(it) }
        todayImage?.setOnClickListener { onTodayImageClick(it) }
        todayButton?.setOnClickListener { onTodayButtonClick(it) }
        descLayout?.setOnClickListener { onDescClick(it) }
    }

    public override fun onResume() {
        super.onResume()
        refreshViews()
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // 返回
        finish()
    }

    private fun onSettingClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // 设置
        startActivity(Intent(this, MenstruationSettingActivity::class.java))
    }

    /**
     * 滚动到今天
     */
    private fun scrollToToday() {
        calendarView?.scrollToCurrent()
    }

    /**
     * Opens a solar year-month-day picker set to the selected day. The picked value goes through
     * PickerDateListener to the CalendarPicker, whose listener scrolls the calendar view. Nothing
     * opens when no day is selected.
     */
    private fun onTitleDateClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val datePicker = CalendarPicker()
        datePicker.setListener { calendar: WnlCalendar -> selectCalendarDate(calendar) }
        calendarView?.selectedCalendar?.let {
            val calendar = java.util.Calendar.getInstance()
            calendar.set(java.util.Calendar.YEAR, it.year)
            // The calendar view's month is 1-based and java.util.Calendar's is 0-based, so March
            // arrives as 3 and is set as 2.
            calendar.set(java.util.Calendar.MONTH, it.month - 1)
            calendar.set(java.util.Calendar.DAY_OF_MONTH, it.day)
            val picker = AlertTimePicker(this, AlertTimePicker.TimePickerTypeEnum.YEAR_MONTH_DAY, AlertTimePicker.CalendarTypeEnum.SOLAR)
            picker.onTimePickerListener = PickerDateListener(datePicker)
            picker.setSelectedCalendar(calendar)
            picker.show()
        }
    }

    /**
     * 选中某个日期
     */
    private fun selectCalendarDate(calendar: WnlCalendar) {
        // The +1 mirrors the -1 used when building java.util.Calendar values, turning the picker's
        // month back into the view's 1-based month.
        calendarView?.scrollToCalendar(calendar.getYear(), calendar.getMonth() + 1, calendar.getDay())
    }

    private fun onTodayImageClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // 今天
        scrollToToday()
    }

    private fun onTodayButtonClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // 跳转当前日期
        scrollToToday()
    }

    private fun onDescClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // 说明
        startActivity(Intent(this, MenstruationDescActivity::class.java))
    }

    /**
     * 获取数据库实例，未创建时先创建
     */
    private fun menstruationDatabase(): MenstruationDatabase {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops a thread that waited on the lock from building a second
        // database. allowMainThreadQueries lets the click handlers call the DAO directly on the UI
        // thread. If BaseApplication.instance is null, nothing is built and the !! below throws.
        if (MenstruationDatabase.instance == null) {
            synchronized(MenstruationDatabase::class.java) {
                if (MenstruationDatabase.instance == null) {
                    MenstruationDatabase.instance = BaseApplication.instance?.let { context ->
                        Room.databaseBuilder(context.applicationContext, MenstruationDatabase::class.java, "menstruation")
                                .allowMainThreadQueries()
                                .build()
                    }
                }
            }
        }
        return MenstruationDatabase.instance!!
    }

    /**
     * The switch is toggled first and the new state decides the action. When it turns on, a start
     * within 5 days of the next recorded period is merged into that record; otherwise a new record
     * is inserted. When it turns off, the record for the selected date is deleted. Example: the
     * selected day is the 10th and the next record starts on the 13th with duration 5, so diff is
     * 3, the start moves to the 10th and the duration becomes 8.
     */
    private fun onBeginSwitchClick(switchButton: MenstruationSwitchButton, @Suppress("UNUSED_PARAMETER") view: View?) {
        // 切换开关状态
        switchButton.toggleSwitch()

        // 获取当前切换的开关状态
        val isSwitchOn = switchButton.isSwitchOn
        if (isSwitchOn) {
            calendarView?.selectedCalendar?.let {
                val calendar = java.util.Calendar.getInstance()
                calendar.set(java.util.Calendar.YEAR, it.year)
                calendar.set(java.util.Calendar.MONTH, it.month - 1)
                calendar.set(java.util.Calendar.DAY_OF_MONTH, it.day)
                // A null result from format falls back to an empty string before the DAO query.
                val datetime = DateStringUtils.format("yyyy-MM-dd", Date(calendar.timeInMillis)) ?: ""
                val record = menstruationDatabase().menstruationDao().findNextDate(datetime)
                if (record != null) {
                    // 找到了相邻的周期
                    // 是否在5天内
                    val year = it.year
                    val month = it.month - 1
                    val day = it.day
                    val cal = java.util.Calendar.getInstance()
                    // Absolute day count between the selected day and the record's start, with
                    // both months converted to 1-based for DateUtils.dayDiff.
                    val diff = record.createDate?.let { date ->
                        cal.time = date
                        abs(DateUtils.dayDiff(year, month + 1, day, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH)))
                    } ?: 0
                    if (diff <= 5) {
                        record.createDate?.let { createDate ->
                            // 在5天内就把之前记录的开始日提前并延长天数
                            val createMillis = createDate.time
                            // 86,400,000 ms is one day, so the start moves back diff whole days
                            // while keeping its time of day.
                            record.createDate = Date(createMillis - 86_400_000L * diff)
                            record.duration += diff
                            menstruationDatabase().menstruationDao().update(record)
                        }
                    } else {
                        // 否则就新插入一条
                        insertPeriod()
                    }
                } else {
                    // 没有找到周期，需要插入新记录
                    insertPeriod()
                }
            }
        } else {
            // 关闭状态，删除开始日
            calendarView?.selectedCalendar?.let {
                // The off branch builds the same yyyy-MM-dd key as the on branch, so deleteByDate
                // matches on the selected date.
                val calendar = java.util.Calendar.getInstance()
                calendar.set(java.util.Calendar.YEAR, it.year)
                calendar.set(java.util.Calendar.MONTH, it.month - 1)
                calendar.set(java.util.Calendar.DAY_OF_MONTH, it.day)
                val datetime = DateStringUtils.format("yyyy-MM-dd", Date(calendar.timeInMillis)) ?: ""
                menstruationDatabase().menstruationDao().deleteByDate(datetime)
            }
        }

        // 记录变更，刷新日历
        calendarView?.update()

        // 刷新提示
        refreshViews()
    }

    /**
     * 插入一个周期
     */
    private fun insertPeriod() {
        // The default length comes from MMKV (5 when the key is missing). A read error gives 0,
        // and the clamp below raises anything under 1 to 1.
        calendarView?.selectedCalendar?.let {
            val cacheDay = try {
                MMKV.defaultMMKV().decodeInt("cache_key_menstruation_day", 5)
            } catch (e: Exception) {
                e.printStackTrace() // 暂不处理
                0
            }
            val duration = if (cacheDay < 1) 1 else cacheDay
            val record = MenstruationEntity().apply {
                val calendar = java.util.Calendar.getInstance()
                calendar.set(java.util.Calendar.YEAR, it.year)
                calendar.set(java.util.Calendar.MONTH, it.month - 1)
                calendar.set(java.util.Calendar.DAY_OF_MONTH, it.day)
                // Only year, month and day are set, so createDate keeps the current time of day
                // from Calendar.getInstance().
                this.createDate = calendar.time
                this.duration = duration
            }
            // 插入记录
            menstruationDatabase().menstruationDao().insert(record)
        }
    }

    /**
     * Makes the selected day the last day of the closest earlier period. The switch state is not
     * read after toggling, so turning it on and turning it off both write the same duration.
     */
    private fun onEndSwitchClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // 切换开关状态
        val switchButton = endSwitch
        switchButton?.toggleSwitch()
        // 编辑结束日
        calendarView?.selectedCalendar?.let { selected ->
            val calendar = java.util.Calendar.getInstance()
            calendar.set(java.util.Calendar.YEAR, selected.year)
            calendar.set(java.util.Calendar.MONTH, selected.month - 1)
            calendar.set(java.util.Calendar.DAY_OF_MONTH, selected.day)
            val datetime = DateStringUtils.format("yyyy-MM-dd", Date(calendar.timeInMillis)) ?: ""
            val record = menstruationDatabase().menstruationDao().findPreviousDate(datetime)
            record?.let { menstruation ->
                val year = selected.year
                val month = selected.month - 1
                val day = selected.day
                val cal = java.util.Calendar.getInstance()
                val difference = menstruation.createDate?.let { date ->
                    cal.time = date
                    abs(DateUtils.dayDiff(year, month + 1, day, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH)))
                }
                // The selected day counts as a day of the period, hence the +1. Example: start on
                // the 1st and selected on the 6th gives a difference of 5 and a duration of 6. A
                // record without createDate gets duration 1.
                menstruation.duration = (difference ?: 0) + 1
                // 更新记录
                menstruationDatabase().menstruationDao().update(menstruation)
            }
        }
        // 记录变更，刷新日历
        calendarView?.update()
        // 刷新提示
        refreshViews()
    }

    /**
     * 刷新查看和提示文案
     */
    fun refreshViews() {
        // Every update below depends on a selected day; with none, the views keep their previous
        // contents.
        calendarView?.selectedCalendar?.let { selectedWnlCalendar ->
            if (selectedWnlCalendar.isCurrentDay) {
                // 是今天
                todayButton?.visibility = View.GONE
                todayImage?.visibility = View.GONE
            } else {
                // 不是今天
                todayButton?.visibility = View.VISIBLE
                todayImage?.visibility = View.VISIBLE
            }

            // The month is already 1-based here, so it is shown as it is.
            val sb = StringBuilder()
                    .append(selectedWnlCalendar.year).append("年")
                    .append(selectedWnlCalendar.month).append("月")
                    .append(selectedWnlCalendar.day).append("日")
            titleDateText?.text = sb.toString()
            // 计算
            val dayInfo = MenstruationCalculator.calculate(
                    selectedWnlCalendar.year,
                    selectedWnlCalendar.month - 1,
                    selectedWnlCalendar.day)
            val menstruationDesc = StringBuilder()
            // Days after today get the "推算" (estimated) prefix before the label.
            if (dayInfo.future) {
                menstruationDesc.append("推算")
            }
            menstruationDesc.append("当日处于").append(dayInfo.getLabel())
            labelText?.text = menstruationDesc.toString()

            if (dayInfo.future) {
                subLabelText?.text = "无法对未来的日子进行操作"
            } else {
                // Day types not listed, and the begin or normal day without a record, leave the
                // previous sub-label text unchanged.
                when (dayInfo.dayType) {
                    MenstruationDayEnum.MENSTRUATION_BEGIN -> {
                        dayInfo.record?.let { record ->
                            subLabelText?.text = StringBuilder()
                                    .append("今天是第1天，还有")
                                    .append(record.duration)
                                    .append("天结束")
                                    .toString()
                        }
                    }
                    MenstruationDayEnum.MENSTRUATION -> {
                        dayInfo.record?.let { record ->
                            val remainConsecutiveDay = record.duration - dayInfo.cycleDay
                            subLabelText?.text = StringBuilder()
                                    .append("今天是第")
                                    .append(dayInfo.cycleDay + 1)
                                    .append("天，还有")
                                    .append(remainConsecutiveDay)
                                    .append("天结束")
                                    .toString()
                        }
                    }
                    MenstruationDayEnum.MENSTRUATION_END -> {
                        subLabelText?.text = "今天是最后一天啦，易孕期即将来临"
                    }
                    MenstruationDayEnum.EASY, MenstruationDayEnum.OVULATION, MenstruationDayEnum.SAFE_UP, MenstruationDayEnum.SAFE_DOWN -> {
                        subLabelText?.text = "今天是" + dayInfo.getLabel()
                    }
                    else -> {
                        // 不处理
                    }
                }
            }

            // 是否展示更改项
            if (dayInfo.future) {
                // 选中未来则不显示
                editLayout?.visibility = View.GONE
            } else {
                // 选中今天或历史显示
                editLayout?.visibility = View.VISIBLE
                // 都隐藏
                beginLayout?.visibility = View.GONE
                // Both rows are hidden and both switches cleared first, so each branch below only
                // turns on what it needs.
                endLayout?.visibility = View.GONE
                // 当前日期状态
                beginSwitch?.setSwitchChecked(false)
                endSwitch?.setSwitchChecked(false)

                // 判断按钮的状态
                when (dayInfo.dayType) {
                    MenstruationDayEnum.MENSTRUATION -> {
                        // 显示编辑结束
                        endLayout?.visibility = View.VISIBLE
                    }
                    MenstruationDayEnum.MENSTRUATION_BEGIN -> {
                        // 显示编辑开始
                        beginSwitch?.setSwitchChecked(true)
                        beginLayout?.visibility = View.VISIBLE
                    }
                    MenstruationDayEnum.MENSTRUATION_END -> {
                        endLayout?.visibility = View.VISIBLE
                        endSwitch?.setSwitchChecked(true)
                    }
                    MenstruationDayEnum.EASY,
                    MenstruationDayEnum.OVULATION, MenstruationDayEnum.SAFE_UP, MenstruationDayEnum.SAFE_DOWN, MenstruationDayEnum.MENSTRUATION_FUTURE -> {
                        dayInfo.record?.let { record ->
                            val expectStartDay = record.duration + 5
                            if (expectStartDay > dayInfo.cycleDay) {
                                // 显示编辑结束
                                endLayout?.visibility = View.VISIBLE
                            } else {
                                // 显示编辑开始
                                beginLayout?.visibility = View.VISIBLE
                            }
                        } ?: run {
                            // 显示编辑开始
                            beginLayout?.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // 不处理
                    }
                }
            }
        }
    }

}
