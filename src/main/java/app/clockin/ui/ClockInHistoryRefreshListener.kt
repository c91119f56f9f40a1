/*
 * Forwards pull-to-refresh and load-more gestures to ClockInHistoryActivity.refreshData for the
 * given activity. It passes false for a refresh and true for loading more.
 */
package app.clockin.ui

import com.lanberia.library_weather.wnl.module.clocked.ClockInHistoryActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ClockInHistoryRefreshListener(
    private val activity: ClockInHistoryActivity
) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        ClockInHistoryActivity.refreshData(activity, false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ClockInHistoryActivity.refreshData(activity, true)
    }
}
