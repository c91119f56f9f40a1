/*
 * Sends a non-empty OAID to the server as an encoded JSON body with userId and userIdType fields.
 * The reply goes to a DeviceIdObserver, which ignores it.
 */
package app.modules.base.stat

import app.core.base.crypto.WxConfigProvider
import lib.core.weather.http.RankingRequestManager
import org.json.JSONObject

/**
 * Android 10 及以上上报 OAID（取不到时不报）
 */
object OaidReporter {
    fun report(oaid: String?) {
        if (oaid.isNullOrEmpty()) {
            return
        }
        val dataJsonObject = JSONObject()
        dataJsonObject.put("userId", oaid)
        dataJsonObject.put("userIdType", "OAID")
        RankingRequestManager.getApi().reportDeviceId(WxConfigProvider.encode(dataJsonObject.toString()))
            .enqueue(DeviceIdObserver())
    }
}
