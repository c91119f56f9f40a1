/*
 * Connects a refresh layout's pull-down and pull-up gestures to
 * MessageListActivity.reloadMessages, passing true for a refresh and false for a load-more.
 */
package app.modules.weather.mine

import com.lanberia.library_weather.mine.MessageListActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 消息列表：下拉刷新第一页，上拉加载下一页
 */
class RefreshListener(private val activity: MessageListActivity) : OnRefreshLoadMoreListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.reloadMessages(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.reloadMessages(false)
    }
}
