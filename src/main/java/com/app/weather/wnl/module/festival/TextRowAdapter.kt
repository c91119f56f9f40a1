package com.app.weather.wnl.module.festival

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R

/** 节日、节气、节假的列表：每行一段文字，selected 行标红 */
class TextRowAdapter(private val rows: List<String>, private val selected: Int = -1) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            setPadding(40, 28, 40, 28)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = rows[position]
        view.isSelected = position == selected
        view.setTextColor(view.context.getColor(if (view.isSelected) R.color.wnl_app_red else R.color.text_main))
    }
}

/** 一个竖直列表 */
fun ViewGroup.rowList(): RecyclerView = RecyclerView(context).apply {
    layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
