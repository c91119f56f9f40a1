/*
 * Handles the result of a clock-in request for a ClockInPageFragment. Every outcome re-enables the
 * clock-in button. Only a success with code 0 shows a ClockInDialog with the returned data and
 * notifies every registered listener, choosing the callback by the fragment's page type.
 */
package app.clockin.ui

import app.clockin.dialog.ClockInDialog
import app.clockin.listener.ListenerRegistry
import lib.core.base.http.callback.BaseUpdateCallback
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockIn
import retrofit2.Call
import retrofit2.Response

class ClockInFragmentCallback(
    private val fragment: ClockInPageFragment
) : BaseUpdateCallback<DTOClockIn>() {
    override fun onSuccess(data: DTOClockIn?, code: Int, message: String?) {
        fragment.binding?.relClockIn?.isEnabled = true
        if (code == 0) {
            val activity = fragment.activity
            // The dialog is shown only while the host activity exists and is not finishing,
            // because a dialog needs a live window.
            if (activity != null && !activity.isFinishing) {
                val dialog = ClockInDialog(activity, data)
                dialog.show()
            }
            // Page types 1 and 2 call onDismissed, types 3 and 4 call onConfirmed, and any other
            // type notifies no listener.
            when (fragment.pageType) {
                1, 2 -> for (listener in ListenerRegistry.listeners) {
                    listener!!.onDismissed()
                }
                3, 4 -> for (listener in ListenerRegistry.listeners) {
                    listener!!.onConfirmed()
                }
            }
        }
    }

    override fun onFailure(call: Call<ApiResponse<DTOClockIn>>, t: Throwable) {
        fragment.binding?.relClockIn?.isEnabled = true
    }

    override fun onResponse(response: Response<ApiResponse<DTOClockIn>>) {
        fragment.binding?.relClockIn?.isEnabled = true
    }
}
