/*
 * Overview list for a sign. setData keeps only the entries that provide a label and content and
 * drops the rest. Each row shows one entry as a single line of label and content.
 */
package lib.core.weather.feature.module.constellation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.weather.wnl.view.ViewData
import com.lanberia.library_weather.R

/**
 * 星座概况：每行“名称：内容”
 */
class ConstellationInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ViewData.Provider> = emptyList()

    fun setData(list: List<*>?) {
        // A null list clears the adapter, and each call triggers a full redraw.
        items = list?.filterIsInstance<ViewData.Provider>() ?: emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fortune_item_constellation_info, parent, false)) {}

    /**
     * The row layout's root must itself be a TextView, because it is cast directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = "${items[position].viewLabel}：${items[position].viewContent}"
    }

    override fun getItemCount(): Int = items.size
}
