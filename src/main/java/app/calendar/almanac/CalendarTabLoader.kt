/*
 * Fetches the calendar/tab data once per call. On success it copies the pray and history parts
 * into a new AlmanacTabData and passes it to onLoaded.
 */
package app.calendar.almanac

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.calendar.almanac.model.AlmanacTabData
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

/**
 * 日历页卡片的服务端数据（calendar/tab）：祈福分类与模块、历史上的今天，读到后交给仍在的页面
 */
object CalendarTabLoader {

    fun load(owner: LifecycleOwner, onLoaded: (AlmanacTabData) -> Unit) {
        RankingRequestManager.getApi().getCalendarTab().enqueue(object : BaseUpdateCallback<CalendarTabBean>() {
            override fun onSuccess(data: CalendarTabBean?, code: Int, msg: String?) {
                // Stops on a null body or on an owner below CREATED (destroyed), so onLoaded never
                // reaches a page that is gone.
                if (data == null || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
                onLoaded(AlmanacTabData().apply {
                    pray = data.pray
                    history = data.history
                })
            }
        })
    }
}
