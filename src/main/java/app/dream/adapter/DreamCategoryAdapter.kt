/*
 * Shows dream categories as rows with an icon and a name. onCreateViewHolder inflates the same
 * item layout whatever the view type. Each CategoryViewHolder looks up its two views once, then
 * fills them in bind for every item it is given.
 */
package app.dream.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamCategory
import app.image.ImageLoader
import app.base.adapter.ListAdapter
import app.base.adapter.RecyclerAdapter

class DreamCategoryAdapter() : ListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.wnl_view_holder_dream_category_item,
                parent, false
            )
        )
    }

    class CategoryViewHolder(itemView: View) : RecyclerAdapter(itemView) {
        private val iconView: ImageView? = itemView.findViewById(R.id.img_category_icon)
        private val nameView: TextView? = itemView.findViewById(R.id.tv_category_name)

        override fun bind(data: Any?, index: Int) {
            // The cast throws ClassCastException if the item is not a DTODreamCategoryItem. A null
            // item leaves the previous icon and name on a recycled row.
            val model = data as DTODreamCategory.DTODreamCategoryItem?

            model?.let {
                ImageLoader.load(iconView, it.icon)
                nameView?.text = it.name
            }
        }
    }

}
