/*
 * Shows dream search suggestions as single text rows. One layout is inflated for every view type,
 * and SearchViewHolder writes each item's title into its text view.
 */
package app.dream.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamSearch
import app.base.adapter.ListAdapter
import app.base.adapter.RecyclerAdapter

class DreamSearchAdapter : ListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.wnl_view_holder_dream_search_item,
                parent, false
            )
        )
    }

    class SearchViewHolder(itemView: View) : RecyclerAdapter(itemView) {
        private val searchView: TextView? = itemView.findViewById(R.id.tv_search)

        override fun bind(data: Any?, index: Int) {
            // A null item or null title clears the text, so a recycled row shows nothing stale. An
            // item of another type throws ClassCastException.
            val model = data as DTODreamSearch.DTODreamSearchItem?
            searchView?.text = model?.title
        }
    }

}
