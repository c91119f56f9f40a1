/*
 * Feeds a request outcome into the view model's cityData through postValue, so it can run on any
 * thread. onSuccess posts the data only when code is 0, and null for any other code. The
 * onResponse and onFailure overrides both post null.
 */
package app.shared.weather.page.city.viewmodel

import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.weather.city.dto.DTOSelectCity
import lib.core.base.http.callback.BaseUpdateCallback
import retrofit2.Call
import retrofit2.Response

/**
 * 城市数据；失败时发出 null，页面显示重试
 */
class SelectCityCallback(private val viewModel: SelectCityViewModel) : BaseUpdateCallback<DTOSelectCity>() {

    override fun onSuccess(data: DTOSelectCity?, code: Int, msg: String?) {
        viewModel.cityData.postValue(if (code == 0) data else null)
    }

    override fun onResponse(response: Response<ApiResponse<DTOSelectCity>>) {
        viewModel.cityData.postValue(null)
    }

    override fun onFailure(call: Call<ApiResponse<DTOSelectCity>>, t: Throwable) {
        viewModel.cityData.postValue(null)
    }
}
