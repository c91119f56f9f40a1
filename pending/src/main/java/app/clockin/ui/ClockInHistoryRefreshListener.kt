package app.clockin.ui

import com.lanberia.library_weather.wnl.module.clocked.ClockInHistoryActivity
import g.w.a.b.c.a.f_2
import g.w.a.b.c.c.h_2

class ClockInHistoryRefreshListener(
    private val activity: ClockInHistoryActivity
) : h_2 {
    /**
     * Both callbacks reload the history and differ only in the flag passed to refreshData.
     */
    override fun b(refreshLayout: f_2) {
        ClockInHistoryActivity.refreshData(activity, false)
    }

    override fun d(refreshLayout: f_2) {
        ClockInHistoryActivity.refreshData(activity, true)
    }
}
