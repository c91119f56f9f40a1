/*
 * Reacts to an update check result. When the result reports need == 1 and the activity is present
 * and not finishing, it shows UpdateDialog. Failure, the raw response callback, null data, need
 * other than 1 and a null activity all show the already-latest toast instead.
 */
package app.update

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.lanberia.library_base.update.dto.DTOUpdate
import lib.core.base.http.callback.BaseUpdateCallback
import com.lanberia.library_base.http.data.ApiResponse
import retrofit2.Call
import retrofit2.Response

class UpdateCheckCallback(
    private val activity: Activity?,
    private val showDialog: Boolean
) : BaseUpdateCallback<DTOUpdate>() {
    override fun onFailure(call: Call<ApiResponse<DTOUpdate>>, e: Throwable) {
        ToastUtils.showShort("已是最新版本")
    }

    override fun onResponse(t: Response<ApiResponse<DTOUpdate>>) {
        ToastUtils.showShort("已是最新版本")
    }

    override fun onSuccess(data: DTOUpdate?, code: Int, message: String?) {
        data?.let {
            val activity = activity
            val showDialog = showDialog

            // A finishing activity gets neither a dialog nor a toast, because the elvis branch
            // runs only when activity is null.
            if (it.need == 1) {
                activity?.apply act@{
                    if (!isFinishing) {
                        UpdateDialog(
                            this, it, showDialog
                        ).show()
                    }
                } ?: ToastUtils.showShort("已是最新版本")
            } else {
                ToastUtils.showShort("已是最新版本")
            }
        } ?: ToastUtils.showShort("已是最新版本")
    }
}
