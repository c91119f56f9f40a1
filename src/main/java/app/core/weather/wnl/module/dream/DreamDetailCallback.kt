/*
 * Passes the dream detail reply to the activity's view model by setting detailData.
 */
package app.core.weather.wnl.module.dream

import com.lanberia.library_weather.wnl.module.dream.DreamResultActivity
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamDetail
import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 解梦详情：交给页面的 viewModel.detailData
 */
class DreamDetailCallback(private val activity: DreamResultActivity) : BaseUpdateCallback<DTODreamDetail>() {

    override fun onSuccess(data: DTODreamDetail?, code: Int, msg: String?) {
        // A null reply is stored as well, replacing any earlier detail.
        activity.viewModel.detailData.value = data
    }
}
