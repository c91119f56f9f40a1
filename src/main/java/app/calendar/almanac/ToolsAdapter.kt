/*
 * Shows a grid of tools. setData takes a list of tool ids, and each id is an index into TOOLS,
 * which gives the label, top icon and activity to open. Binding looks up the id, sets the text and
 * icon, and on click starts that activity from the view's own context.
 */
package app.calendar.almanac

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiDetailActivity
import com.lanberia.library_weather.wnl.module.calendar.FestivalActivity
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import com.lanberia.library_weather.wnl.module.datecalculate.CalculateDateActivity
import com.lanberia.library_weather.wnl.module.dream.DreamActivity

/**
 * 日历页的工具格：每个 id 一个工具（0 解梦、1 节日、2 星座、3 日期计算、4 宜忌），点开它的页面
 */
class ToolsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var tools: List<Int> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<Int>) {
        tools = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = tools.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(0, 16, 0, 16)
            setTextColor(context.getColor(R.color.text_main))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An id outside 0 to TOOLS.size - 1 throws IndexOutOfBoundsException. For example, id 2
        // gives the constellation label, icon and page.
        val (name, icon, page) = TOOLS[tools[position]]
        val view = holder.itemView as TextView
        view.text = name
        // The icon goes in the top slot, so it sits above the label.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0)
        // Each bind sets a fresh listener, so a recycled row opens the tool it now shows.
        view.setOnClickListener { it.context.startActivity(Intent(it.context, page)) }
    }

    companion object {
        /**
         * The order matters: an entry's index is the tool id that setData receives.
         */
        private val TOOLS = listOf(
            Triple("周公解梦", R.drawable.ic_mine_tool_dream, DreamActivity::class.java),
            Triple("节日", R.mipmap.ic_mine_tool_festival, FestivalActivity::class.java),
            Triple("星座", R.mipmap.ic_mine_tool_constellation, ConstellationTabActivity::class.java),
            Triple("日期计算", R.mipmap.ic_mine_tool_date, CalculateDateActivity::class.java),
            Triple("宜忌", R.mipmap.ic_mine_tool_yiji, AlmanacYiJiDetailActivity::class.java),
        )
    }
}
