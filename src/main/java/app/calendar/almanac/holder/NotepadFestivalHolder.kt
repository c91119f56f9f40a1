/*
 * Fills the almanac page's notepad and anniversary card from NotepadDataCache and sends taps to
 * the notepad and festival list screens. The nearest festival is found off the main thread on
 * RxJava's io scheduler and shown on the main thread through showFestival. The first cached note
 * is read and shown synchronously in the same bind. The festival lookup runs only when
 * CalendarManager holds a calendar, while the note part runs on every bind.
 */
package app.calendar.almanac.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DateUtils
import app.base.util.ListUtils
import com.app.weather.calendar.module.tab.CalendarManager
import app.calendar.almanac.CalendarCardAdapter
import app.calendar.almanac.model.AlmanacTabData
import app.notepad.data.NotepadDataCache
import com.alibaba.android.arouter.launcher.ARouter
import com.lanberia.library_weather.R
import com.lanberia.notepad.db.entity.FestivalEntity
import com.lanberia.notepad.db.entity.NotepadEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 黄历页面 记事本 纪念日
 */
class NotepadFestivalHolder(private val itemViewRoot: View) : CalendarCardAdapter.BaseCardHolder(itemViewRoot) {

    private var notepadLayout: LinearLayout? = itemViewRoot.findViewById(R.id.linear_notepad)
    private var festivalLayout: LinearLayout? = itemViewRoot.findViewById(R.id.linear_festival)
    private var notepadTitleView: TextView? = itemViewRoot.findViewById(R.id.tv_notepad)
    private var festivalTitleView: TextView? = itemViewRoot.findViewById(R.id.tv_festival)
    private var notepadDateView: TextView? = itemViewRoot.findViewById(R.id.tv_notepad_date)
    private var festivalDateView: TextView? = itemViewRoot.findViewById(R.id.tv_festival_date)
    private var dateOffsetView: TextView? = itemViewRoot.findViewById(R.id.tv_date_offset)

    /**
     * Carries the day count and the festival together so that a single value crosses from the io
     * thread to the main thread.
     */
    internal data class NearestFestival(val daysLeft: Long, val festival: FestivalEntity?)

    init {
        notepadLayout?.setOnClickListener { openNotepadList(it) }
        festivalLayout?.setOnClickListener { openFestivalList(it) }
    }

    private fun openNotepadList(view: View) {
        ARouter.getInstance().build("/notepad/notepadList").navigation()
    }

    private fun openFestivalList(view: View) {
        ARouter.getInstance().build("/notepad/festivalList").navigation()
    }

    override fun bindData(data: Any?, position: Int) {
        val almanacTabData = data as AlmanacTabData?
        val wnlCalendar = CalendarManager.getInstance().calendar
        if (wnlCalendar != null && wnlCalendar.calendar != null) {
            // On failure showFestival is never called, so the festival views keep their previous
            // text.
            Observable.fromCallable { findNearestFestival() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showFestival(it) }) {
                    // 忽略异常
                }
        }

        val notepadList = NotepadDataCache.getInstance().notes
        // A null or empty cache shows the placeholder prompt with today's date in MM/dd form.
        if (notepadList == null || notepadList.isEmpty()) {
            notepadTitleView?.text = "点击添加记录～"
            val date =
                SimpleDateFormat("MM/dd").format(Date(System.currentTimeMillis()))
            notepadDateView?.text = date
        } else {
            val notepad: NotepadEntity? = ListUtils.first(notepadList)
            // If ListUtils.first yields null, the apply block is skipped and the note views keep
            // their previous text.
            notepad?.apply {
                notepadTitleView?.text = title
                val date = SimpleDateFormat("MM/dd").format(Date(createTime))
                notepadDateView?.text = date
            }
        }
    }

    /**
     * Scans every cached festival and keeps the one with the smallest daysBetween value. The -1
     * marks that nothing has been picked yet, so the first festival is always taken. With values
     * 10, 3 and 7 the result is 3 with its festival. On ties the earlier one stays, because the
     * comparison is strict. A null or empty list returns (-1, null).
     */
    private fun findNearestFestival(): NearestFestival {
        var nearestFestival: FestivalEntity? = null
        var daysLeft = -1L
        val festivalList = NotepadDataCache.getInstance().festivals
        festivalList?.forEach { festival ->
            val days = DateUtils.daysBetween(festival.festivalDate, System.currentTimeMillis())
            if (daysLeft == -1L || daysLeft > days) {
                daysLeft = days
                nearestFestival = festival
            }
        }

        return NearestFestival(daysLeft, nearestFestival)
    }

    private fun showFestival(nearestFestival: NearestFestival) {
        if (nearestFestival.festival == null) {
            festivalTitleView?.text = "点击添加纪念日～"
            festivalDateView?.text =
                SimpleDateFormat("MM/dd").format(Date(System.currentTimeMillis()))
            // The offset shows 0 rather than the -1 marker when no festival exists.
            dateOffsetView?.text = "0"
        } else {
            festivalTitleView?.text = nearestFestival.festival.festivalName
            festivalDateView?.text =
                SimpleDateFormat("MM/dd").format(Date(nearestFestival.festival.festivalDate))
            dateOffsetView?.text = nearestFestival.daysLeft.toString()
        }
    }
}
