/*
 * Forwards item clicks from the history list to HistoryHolder.openMoreWebpage, using the tab data
 * captured at construction.
 */
package app.calendar.almanac.holder

import app.base.adapter.ItemListeners
import app.calendar.almanac.model.AlmanacTabData
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean

/**
 * 点击任意条目都打开“更多”页面
 */
class HistoryItemClickListener(
    private val historyHolder:HistoryHolder,
    private val historyData:AlmanacTabData?) : ItemListeners.ItemClickListener {
    /**
     * The page opened depends on neither the item nor the position.
     */
    override fun onItemClick(item: Any?, position: Int) {
        var day = item as CalendarTabBean.DTOHistoryDay?
        historyHolder.openMoreWebpage(historyData)
    }
}
