/*
 * Shows a tools card as a four-column grid of tool IDs handed to ToolsAdapter, plus a More link.
 * The ID list depends only on the DREAM switch, not on the bound data.
 */
package app.calendar.almanac.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.weather.action.DefaultActionHandler
import app.calendar.almanac.CalendarCardAdapter
import app.calendar.almanac.ToolsAdapter
import app.calendar.almanac.model.AlmanacTabData
import app.shared.weather.AppGlobals
import app.config.SwitchManager
import com.lanberia.library_weather.R
import com.lanberia.library_weather.config.SwitchEnum
import java.util.ArrayList

class ToolsHolder(private val itemViewRoot: View):CalendarCardAdapter.BaseCardHolder(itemViewRoot) {

    private var toolsRecycler:RecyclerView? = itemViewRoot.findViewById(R.id.recycler_calendar_tools)
    private var moreText:TextView? = itemViewRoot.findViewById(R.id.tv_more)
    private var toolsAdapter:ToolsAdapter? = null

    init {
        toolsAdapter = ToolsAdapter()
        toolsRecycler?.apply {
            layoutManager = GridLayoutManager(itemViewRoot.context,4)
            adapter = toolsAdapter
        }
        moreText?.setOnClickListener{ onMoreClick()}
    }

    /**
     * Opens the "my" target using this item view's context.
     */
    private fun onMoreClick() {
        // 未设置处理器时使用默认处理器
        (AppGlobals.actionHandler ?: DefaultActionHandler()).open(itemViewRoot.context,"my")
    }

    override fun bindData(data: Any?, position: Int) {
        val almanacTabData = data as AlmanacTabData?
        val list = ArrayList<Int>()
        if (SwitchManager.isOpen(SwitchEnum.DREAM)) {
            list.add(0)
            list.add(3)
            list.add(1)
            list.add(4)
        } else {
            list.add(3)
            list.add(1)
            list.add(4)
            list.add(2)
        }
        toolsAdapter?.setData(list)
    }
}
