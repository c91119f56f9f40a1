/*
 * Feeds the outcome of the clock-in config request into ClockInActivity.initIndicator. A success
 * passes the returned event value, or 0 when the data or its event is null, while onFailure and
 * onResponse both pass 0.
 */
package app.clockin.ui

import lib.core.base.http.callback.BaseUpdateCallback
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.wnl.module.clocked.ClockInActivity
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInConfig
import retrofit2.Call
import retrofit2.Response

class ClockInResultCallback(private val activity: ClockInActivity) : BaseUpdateCallback<DTOClockInConfig>() {
    override fun onSuccess(data: DTOClockInConfig?, code: Int, message: String?) {
        ClockInActivity.initIndicator(activity, data?.event ?: 0)
    }

    override fun onFailure(call: Call<ApiResponse<DTOClockInConfig>>, t: Throwable) {
        ClockInActivity.initIndicator(activity, 0)
    }

    override fun onResponse(response: Response<ApiResponse<DTOClockInConfig>>) {
        ClockInActivity.initIndicator(activity, 0)
    }
}
