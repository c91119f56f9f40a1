/*
 * Shared base for city lists. Subclasses decide which positions are headers and which name a cell
 * shows. This class picks the layout from that and routes each tap to onHeaderClick or
 * onItemClick.
 */
package app.shared.weather.city.picker.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

/**
 * 城市列表的公共部分：标题行占满一行，其余为城市格子；点击交给 onItemClick / onHeaderClick
 */
abstract class AreaListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null, and a null entry binds no text and no click listener.
     */
    val items = mutableListOf<DTOAreaInfo?>()

    abstract fun isHeader(position: Int): Boolean

    abstract fun nameOf(item: DTOAreaInfo): String?

    open fun onItemClick(item: DTOAreaInfo) {}

    open fun onHeaderClick(item: DTOAreaInfo) {}

    fun replaceItems(list: List<DTOAreaInfo?>?) {
        items.clear()
        // A null list empties the adapter.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * View type 1 means a header and 0 means a cell, and onCreateViewHolder uses the same values
     * to choose the layout.
     */
    override fun getItemViewType(position: Int): Int = if (isHeader(position)) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_city_header else R.layout.item_city_cell
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] ?: return
        val header = isHeader(position)
        // Headers show item.title, while cells show whatever nameOf returns.
        holder.itemView.findViewById<TextView>(R.id.tv_city_name).text = if (header) item.title else nameOf(item)
        holder.itemView.setOnClickListener { if (header) onHeaderClick(item) else onItemClick(item) }
    }
}
