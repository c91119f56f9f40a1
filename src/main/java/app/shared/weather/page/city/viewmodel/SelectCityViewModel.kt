/*
 * Holds two LiveData values for the city page. search sends the keyword to the city-search API and
 * posts the returned list to searchResult.
 */
package app.shared.weather.page.city.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.city.dto.DTOSelectCity
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

class SelectCityViewModel : ViewModel() {

    val cityData = MutableLiveData<DTOSelectCity?>()
    val searchResult = MutableLiveData<List<DTOAreaInfo?>?>()

    fun search(keyword: String) {
        RankingRequestManager.getApi().searchCity(keyword).enqueue(object : BaseUpdateCallback<List<DTOAreaInfo>>() {
            override fun onSuccess(data: List<DTOAreaInfo>?, code: Int, msg: String?) {
                // A code other than 0 posts null. postValue delivers on the main thread, and when
                // posts come in quick succession, only the latest is seen.
                searchResult.postValue(if (code == 0) data else null)
            }
        })
    }
}
