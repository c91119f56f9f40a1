/*
 * Drives the calendar tab. A month change updates the header and requests holiday data for nearby
 * years. A day selection replaces the shared CalendarManager date and redraws the cards below.
 * Holiday replies accumulate into one map of day marks, and the calendar view receives the whole
 * map each time.
 */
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
import com.lanberia.library_weather.wnl.module.calendar.bean.DTOHolidayList
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import java.text.SimpleDateFormat
import java.util.GregorianCalendar

/**
 * 日历：月历（LunarMonthView 画格子），点选日期，左右滑动换月；选中的日期记入 CalendarManager，其下是选中日期的卡片
 */
class EHomeCalendarFragment : BaseFragment() {

    /**
     * These references are set in onViewCreated and cleared in onDestroyView, so late callbacks
     * find null and skip the UI.
     */
    private var monthText: TextView? = null
    private var calendarView: CalendarView? = null
    /**
     * A year is added before its reply arrives, so each year is requested at most once per
     * fragment instance, whatever the outcome.
     */
    private val holidayYears = HashSet<Int>()
    /**
     * Marks are keyed by yyyyMMdd text and kept across replies, so each setSchemeDate call carries
     * every year loaded so far.
     */
    private val schemes = HashMap<String, Calendar>()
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
                // The selection is replaced on every select, clicked or not. The month is shifted
                // down by one because the view counts months from 1, as the header text shows.
                CalendarManager.getInstance().calendar = WnlCalendar().apply {
                    this.calendar.set(calendar.year, calendar.month - 1, calendar.day)
                }
                // This only redraws: the card data stays the same and no new load starts.
                cardAdapter.notifyDataSetChanged()
            }
        })
        view.findViewById<View>(R.id.tv_calendar_today).setOnClickListener { calendar.scrollToCurrent() }
        // 打开时为今天
        calendar.scrollToCurrent()
        // Fills the header and starts holiday requests for the opening month directly.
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
        // The registries notify after the cache call, and the cards redraw last.
        NotesRegistry.getInstance().notifyObservers()
        FestivalRegistry.getInstance().notifyObservers()
        cardAdapter.notifyDataSetChanged()
    }

    private fun showMonth(year: Int, month: Int) {
        monthText?.text = "${year}年${month}月"
        // 月历里有上一年、下一年的日子：每年的节假日只取一次
        for (y in year - 1..year + 1) {
            // Example: the first month shown in year Y requests Y-1, Y and Y+1. Moving into Y+1
            // then requests only Y+2.
            if (holidayYears.add(y)) loadHolidays(y)
        }
    }

    /** 服务端 holiday/list 的法定节假日（休）与调休上班（班），按 yyyyMMdd 记下，读到后重画月历 */
    private fun loadHolidays(year: Int) {
        // The reply may arrive after the view is gone. The schemes still fill, but calendarView is
        // null then and the redraw is skipped.
        RankingRequestManager.getApi().holidayList(year).enqueue(object : BaseUpdateCallback<DTOHolidayList>() {
            override fun onSuccess(data: DTOHolidayList?, code: Int, msg: String?) {
                data?.holidays.orEmpty().forEach { holiday ->
                    val range = dates(year, holiday.vacation)
                    // A vacation text with days 15 and 23 of one month marks days 15 through 23,
                    // nine days, as 休. A text with one date marks only that day. A text with no
                    // date skips the holiday, including its 班 days.
                    val day = range.firstOrNull() ?: return@forEach
                    val end = range.last().timeInMillis
                    // Every date takes the requested year, and the loop includes the last day.
                    while (day.timeInMillis <= end) {
                        mark(day, "休")
                        day.add(java.util.Calendar.DAY_OF_MONTH, 1)
                    }
                    dates(year, holiday.compensatoryLeave).forEach { mark(it, "班") }
                }
                calendarView?.setSchemeDate(schemes)
            }
        })
    }

    /** “2月15日~2月23日”“2月14日（周六）、2月28日（周六）”里的日子 */
    private fun dates(year: Int, text: String?) = Regex("(\\d+)月(\\d+)日").findAll(text.orEmpty())
        .map { GregorianCalendar(year, it.groupValues[1].toInt() - 1, it.groupValues[2].toInt()) }.toList()

    private fun mark(day: GregorianCalendar, scheme: String) {
        // A day marked twice keeps the later mark, so a 班 written after a 休 for the same key
        // replaces it.
        schemes[SimpleDateFormat("yyyyMMdd").format(day.time)] = Calendar().apply { this.scheme = scheme }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        monthText = null
        calendarView = null
    }
}
