/*
 * Base list adapter that keeps its own item list and forwards binding to RecyclerAdapter holders,
 * wiring click hooks for each row.
 */
package base.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表适配器：持有数据，由 RecyclerAdapter.bind 绑定每一项
 */
abstract class ListAdapter<T, VH : RecyclerAdapter<T>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<T>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<T>?) {
        items.clear()
        // Null data leaves the list empty.
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: List<T>?) {
        // Null data adds nothing but still triggers a redraw.
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun isEmptyData(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not RecyclerAdapter are left unbound.
        @Suppress("UNCHECKED_CAST")
        (holder as? RecyclerAdapter<T>)?.let { onBindViewHolder(it as VH, position) }
    }

    open fun onBindViewHolder(holder: VH, position: Int) {
        // Each click calls requestPinWidget and then openFestivalPage with the row's item.
        holder.itemView.setOnClickListener {
            holder.requestPinWidget(items[position], position)
            holder.openFestivalPage(items[position], position)
        }
        holder.bind(items[position], position)
    }
}
