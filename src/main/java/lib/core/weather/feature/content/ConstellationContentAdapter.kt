/*
 * Lists titled text blocks for a fortune tab. setData keeps only the entries that provide a label
 * and content, and each row fills its label view and body view from one of them.
 */
package lib.core.weather.feature.content

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.weather.wnl.view.ViewData
import com.lanberia.library_weather.R

/**
 * 内容列表：每条一个标题和一段正文
 */
class ConstellationContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ViewData.Provider> = emptyList()

    fun setData(list: List<*>?) {
        // Entries of any other type are dropped, and a null list clears the adapter.
        items = list?.filterIsInstance<ViewData.Provider>() ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Inflates the content row layout, which must contain the label and body views that binding
     * looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fortune_item_constellation_content, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The views are looked up again on every bind, because the holder keeps no references to
        // them.
        holder.itemView.findViewById<TextView>(R.id.tv_content_label).text = items[position].viewLabel
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = items[position].viewContent
    }

    override fun getItemCount(): Int = items.size
}
