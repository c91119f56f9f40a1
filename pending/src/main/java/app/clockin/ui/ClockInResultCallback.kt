package app.clockin.ui

import app.net.callback.BaseUpdateCallback
import com.lanberia.library_weather.wnl.module.clocked.ClockInActivity
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInConfig
import retrofit2.Call
import retrofit2.Response

class ClockInResultCallback(private val activity: ClockInActivity) : BaseUpdateCallback() {
    override fun onSuccess(data: Any?, code: Int, message: String?) {
        // A null config or missing event falls back to 0, the same value used on failure or a bare
        // response.
        val clockInConfig = data as DTOClockInConfig?
        ClockInActivity.initIndicator(activity, clockInConfig?.event ?: 0)
    }

    /**
     * Every outcome still initialises the indicator, so the tabs appear even when the config
     * cannot be loaded.
     */
    override fun onFailure(call: Call<*>, t: Throwable) {
        ClockInActivity.initIndicator(activity, 0)
    }

    override fun onResponse(response: Response<*>) {
        ClockInActivity.initIndicator(activity, 0)
    }
}
