package app.modules.weather.calendar.page.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.almanac.CalendarCardAdapter
import app.calendar.almanac.CalendarTabLoader
import app.init.BaseFragment
import app.notepad.data.NotepadDataCache
import app.notepad.observer.FestivalRegistry
import app.notes.observer.NotesRegistry
import com.app.weather.calendar.module.tab.CalendarManager
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.lanberia.library_weather.wnl.module.calendar.weight.LunarMonthView
import com.nlf.calendar.util.HolidayUtil

/**
 * 日历：月历（LunarMonthView 画格子），点选日期，左右滑动换月；选中的日期记入 CalendarManager，其下是选中日期的卡片
 */
class EHomeCalendarFragment : BaseFragment() {

    private var monthText: TextView? = null
    private var calendarView: CalendarView? = null
    private var schemeYear = 0
    private val cardAdapter = CalendarCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        monthText = view.findViewById(R.id.tv_calendar_month)
        val calendar = view.findViewById<CalendarView>(R.id.calendar_view)
        calendarView = calendar
        view.findViewById<RecyclerView>(R.id.recycler_calendar_cards).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = cardAdapter
        }
        calendar.setMonthView(LunarMonthView::class.java)
        calendar.setOnMonthChangeListener { year, month -> showMonth(year, month) }
        calendar.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                CalendarManager.getInstance().calendar = WnlCalendar().apply {
                    this.calendar.set(calendar.year, calendar.month - 1, calendar.day)
                }
                cardAdapter.notifyDataSetChanged()
            }
        })
        view.findViewById<View>(R.id.tv_calendar_today).setOnClickListener { calendar.scrollToCurrent() }
        // 打开时为今天
        calendar.scrollToCurrent()
        showMonth(calendar.curYear, calendar.curMonth)
        CalendarTabLoader.load(viewLifecycleOwner) {
            cardAdapter.data = it
            cardAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // 记事、纪念日可能在别的页面改过：缓存重新读取后卡片再显示
        NotepadDataCache.getInstance()
        NotesRegistry.getInstance().notifyObservers()
        FestivalRegistry.getInstance().notifyObservers()
        cardAdapter.notifyDataSetChanged()
    }

    private fun showMonth(year: Int, month: Int) {
        monthText?.text = "${year}年${month}月"
        if (year != schemeYear) {
            schemeYear = year
            calendarView?.setSchemeDate(holidays(year - 1) + holidays(year) + holidays(year + 1))
        }
    }

    /** 法定节假日（休）与调休上班（班），按 yyyyMMdd */
    private fun holidays(year: Int): Map<String, Calendar> = HolidayUtil.getHolidays(year).associate {
        val day = it.day.replace("-", "")
        day to Calendar().apply { scheme = if (it.isWork) "班" else "休" }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        monthText = null
        calendarView = null
    }
}
