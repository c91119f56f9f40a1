/*
 * Shows the fixed column of cards under the calendar. Each position maps to one view type from
 * cards, and each type inflates its own holder. Every holder receives the same shared data object
 * and its position. Assigning data does not notify the adapter, so the caller must trigger a
 * refresh afterward.
 */
package app.calendar.almanac

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.almanac.holder.AlmanacCategoryViewHolder
import app.calendar.almanac.holder.AlmanacHeaderViewHolder
import app.calendar.almanac.holder.AlmanacHourHolder
import app.calendar.almanac.holder.HistoryHolder
import app.calendar.almanac.holder.NotepadFestivalHolder
import app.calendar.almanac.holder.ToolsHolder
import app.calendar.almanac.model.AlmanacTabData
import app.calendar.databinding.CalendarTabBinding
import com.lanberia.library_weather.R

/**
 * 日历页月历下的卡片：选中日期的农历与宜忌，此刻的时辰，记事与纪念日，常用工具，历史上的今天，祈福（后两者的数据来自 calendar/tab）
 */
class CalendarCardAdapter : RecyclerView.Adapter<CalendarCardAdapter.BaseCardHolder>() {

    var data: AlmanacTabData? = null

    /**
     * The order of this list is the order on screen. The type values are ids, not positions: for
     * example, position 1 holds TYPE_NOTEPAD_FESTIVAL (4).
     */
    private val cards = listOf(TYPE_HEADER, TYPE_NOTEPAD_FESTIVAL, TYPE_HOUR, TYPE_TOOLS, TYPE_HISTORY, TYPE_CATEGORY)

    override fun getItemCount() = cards.size

    /**
     * The view type equals the card id, so onCreateViewHolder switches on it directly.
     */
    override fun getItemViewType(position: Int) = cards[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type not listed, including TYPE_NOTEPAD_FESTIVAL, falls to the else branch and gets
        // the notepad and festival card.
        return when (viewType) {
            TYPE_HEADER -> AlmanacHeaderViewHolder(inflater.inflate(R.layout.calendar_card_header, parent, false))
            TYPE_HOUR -> AlmanacHourHolder(inflater.inflate(R.layout.calendar_card_hour, parent, false))
            TYPE_TOOLS -> ToolsHolder(inflater.inflate(R.layout.calendar_card_tools, parent, false))
            // The history card is built through the calendar_tab binding rather than a plain
            // inflated layout.
            TYPE_HISTORY -> HistoryHolder(CalendarTabBinding.inflate(inflater, parent, false))
            TYPE_CATEGORY -> AlmanacCategoryViewHolder(inflater.inflate(R.layout.calendar_card_category, parent, false))
            else -> NotepadFestivalHolder(inflater.inflate(R.layout.calendar_card_notepad_festival, parent, false))
        }
    }

    /**
     * data is null until something assigns it, so every holder must handle null.
     */
    override fun onBindViewHolder(holder: BaseCardHolder, position: Int) = holder.bind(data, position)

    /**
     * 卡片：Java 写的卡片覆写 bind，Kotlin 写的覆写 bindData（bind 默认交给它）
     */
    abstract class BaseCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bind(data: Any?, position: Int) = bindData(data, position)

        open fun bindData(data: Any?, position: Int) {}

        open fun bindMoreData(data: Any?, position: Int) {}

        fun setTextOrDefault(view: TextView?, text: String?, defaultText: String?) {
            // Null and empty text both fall back to defaultText, and a null view is skipped.
            view?.text = if (text.isNullOrEmpty()) defaultText else text
        }
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_HOUR = 2
        const val TYPE_HISTORY = 3
        const val TYPE_NOTEPAD_FESTIVAL = 4
        const val TYPE_CATEGORY = 5
        const val TYPE_TOOLS = 6
    }
}
