/*
 * Lists history-of-today entries as text rows and forwards each click with its item and position.
 */
package app.calendar.almanac

import androidx.recyclerview.widget.RecyclerView
import app.base.adapter.ItemListeners
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean

/**
 * 历史上的今天：每条“年份 事件”，点击交给 ItemClickListener
 */
class HistoryAdapter : TextListAdapter<CalendarTabBean.DTOHistoryDay>() {

    private var itemClickListener: ItemListeners.ItemClickListener? = null

    fun setData(data: List<CalendarTabBean.DTOHistoryDay>?) = setItems(data)

    fun setItemClickListener(listener: ItemListeners.ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * A null year or title shows as empty; for example, year 1949 with no title gives "1949  ".
     */
    override fun textOf(item: CalendarTabBean.DTOHistoryDay) = "${item.year.orEmpty()}  ${item.title.orEmpty()}"

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The click reads list[position] as of bind time; setItems redraws every row, so the
        // position stays current after a change.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(list[position], position) }
    }
}
