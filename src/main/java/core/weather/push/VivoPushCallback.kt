/*
 * On state zero, reads the registration id from the push client for this application and reports
 * it with its channel name; other states are ignored.
 */
package core.weather.push

import android.app.Application
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

class VivoPushCallback(
    private val pushManager: PushManager,
    private val application: Application
) : IPushActionListener {

    override fun onStateChanged(state: Int) {
        if (state == 0) {
            pushManager.onRegister("vivo", PushClient.getInstance(application).regId)
        }
    }
}
