/*
 * Lists dream query titles, each row built from the same inflated layout. Every
 * QueryListViewHolder sets its title and shows its line view only at even positions.
 */
package app.dream.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamCategory
import app.base.adapter.ListAdapter
import app.base.adapter.RecyclerAdapter

class DreamCategoryQueryAdapter() : ListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QueryListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.wnl_view_holder_dream_category_query_list,
                parent, false
            )
        )
    }

    class QueryListViewHolder(itemView: View) : RecyclerAdapter(itemView) {
        private val titleView: TextView? = itemView.findViewById(R.id.tv_name)
        private val lineView: View? = itemView.findViewById(R.id.view_right_line)

        override fun bind(data: Any?, index: Int) {
            // A null item keeps the old title on a recycled row, but the line visibility below is
            // still set for its index.
            val model = data as DTODreamCategory.DTODreamCategoryListItem?

            model?.let {
                titleView?.text = it.title
            }

            // Index 0 or 2 shows the line. Index 1 or 3 sets it GONE, so it takes no space at all
            // rather than just being hidden.
            if (index % 2 == 0) {
                lineView?.visibility = View.VISIBLE
            } else {
                lineView?.visibility = View.GONE
            }
        }
    }

}
