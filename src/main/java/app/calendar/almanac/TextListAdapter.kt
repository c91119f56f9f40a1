/*
 * Base for adapters that show each item as one plain TextView row. Subclasses supply textOf, and
 * setItems replaces the whole list and redraws every row.
 */
package app.calendar.almanac

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R

/**
 * 日历页卡片里的文字列表：每项一行文字（分类、模块、历史上的今天共用）
 */
abstract class TextListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var list: List<T> = emptyList()

    abstract fun textOf(item: T): String

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<T>?) {
        // Null becomes an empty list, so getItemCount returns 0.
        list = items.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The padding is in raw pixels, not dp.
            setPadding(8, 16, 8, 16)
            setTextColor(context.getColor(R.color.text_main))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // An anonymous holder is enough because the row is the TextView itself, which
        // onBindViewHolder casts back.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = textOf(list[position])
    }
}
