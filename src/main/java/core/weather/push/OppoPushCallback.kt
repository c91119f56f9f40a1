/*
 * Forwards a registration to the push manager only when the response code is zero; any other code
 * is dropped without a report.
 */
package core.weather.push

import com.heytap.msp.push.callback.ICallBackResultService

class OppoPushCallback(private val pushManager: PushManager) : ICallBackResultService {

    override fun onRegister(responseCode: Int, registerId: String?) {
        if (responseCode == 0) {
            pushManager.onRegister("oppo", registerId)
        }
    }
}
