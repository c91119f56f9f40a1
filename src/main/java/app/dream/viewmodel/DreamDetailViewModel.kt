/*
 * Holds the dream detail result in MutableLiveData that callers both write to and observe, kept
 * across configuration changes.
 */
package app.dream.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamDetail

class DreamDetailViewModel : ViewModel() {

    //详情数据
    private val _detailData: MutableLiveData<DTODreamDetail> = MutableLiveData()
    val detailData: MutableLiveData<DTODreamDetail>
        get() = _detailData

}
