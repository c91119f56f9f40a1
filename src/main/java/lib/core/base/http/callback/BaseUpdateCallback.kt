/*
 * Retrofit callback that subclasses override only in part: both hooks default to doing nothing,
 * and network failures are swallowed.
 */
package lib.core.base.http.callback

import com.lanberia.library_base.http.data.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 拆开 ApiResponse：成功的响应交给 onSuccess，非 2xx 或无内容交给 onResponse
 */
abstract class BaseUpdateCallback<T> : Callback<ApiResponse<T>> {

    open fun onSuccess(data: T?, code: Int, msg: String?) {}

    open fun onResponse(response: Response<ApiResponse<T>>) {}

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Called for any 2xx reply that has a body, whatever its code, so subclasses must
            // check the code themselves.
            onSuccess(body.data, body.code, body.message)
        } else {
            onResponse(response)
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {}
}
