/*
 * Turns one AMap location fix into a located city. The fix's error code is checked, the
 * coordinates go to the server's locateCity call, and the answer becomes an AreaEntity with
 * locationCity set to 1, which is passed to success. Every other outcome calls fail with a code
 * and a message. The caller sets locationClient; onLocationResult only stops it.
 */
package com.core.weather.location

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response

class LocationHolder {

    var locationClient: AMapLocationClient? = null

    companion object {
        /**
         * 一次定位结束即停止；坐标交给服务端换成最近的区县，作为定位城市
         */
        @JvmStatic
        fun onLocationResult(
            success: (AreaEntity) -> Unit,
            holder: LocationHolder,
            fail: (Int, String) -> Unit,
            location: AMapLocation
        ) {
            // The client is stopped before the result is checked, so it stops after a failed fix
            // too and does not keep reporting fixes.
            holder.locationClient?.stopLocation()
            if (location.errorCode != 0) {
                fail(location.errorCode, location.errorInfo ?: "")
                return
            }
            RankingRequestManager.getApi().locateCity(location.latitude, location.longitude)
                .enqueue(object : BaseUpdateCallback<DTOAreaInfo>() {
                    override fun onSuccess(data: DTOAreaInfo?, code: Int, msg: String?) {
                        // A reply counts only when the server code is 0 and data is present; a
                        // null data with code 0 still goes to fail.
                        if (code == 0 && data != null) {
                            success(data.toAreaEntity().apply { locationCity = 1 })
                        } else {
                            fail(code, msg ?: "")
                        }
                    }

                    // Any response handed to this override is reported as a failure, using the
                    // HTTP status code and message.
                    override fun onResponse(response: Response<ApiResponse<DTOAreaInfo>>) {
                        fail(response.code(), response.message())
                    }

                    override fun onFailure(call: Call<ApiResponse<DTOAreaInfo>>, t: Throwable) {
                        // A code of -1 stands for a request that failed without a usable response;
                        // a null message becomes an empty string.
                        fail(-1, t.message ?: "")
                    }
                })
        }
    }
}
