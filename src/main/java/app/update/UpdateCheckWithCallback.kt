/*
 * Decides after an update check whether to show UpdateDialog. Every path either calls
 * onUpdateFinish directly or hands it to the dialog's dismiss listener. Forced updates (must == 1)
 * show the dialog whenever the activity is usable. Optional updates are throttled by a per-version
 * timestamp in MMKV, which UpdateDialog writes in its onCreate.
 */
package app.update

import android.app.Activity
import com.lanberia.library_base.update.dto.DTOUpdate
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback
import com.lanberia.library_base.http.data.ApiResponse
import retrofit2.Call
import retrofit2.Response
import kotlin.math.abs

/**
 * When a dialog is shown, onUpdateFinish runs on its dismissal; otherwise it runs right away.
 */
class UpdateCheckWithCallback(
    private val onUpdateFinish: (() -> Unit),
    private val activity: Activity?,
    private val showDialog: Boolean
) : BaseUpdateCallback<DTOUpdate>() {
    override fun onFailure(call: Call<ApiResponse<DTOUpdate>>, e: Throwable) {
        onUpdateFinish()
    }

    override fun onResponse(t: Response<ApiResponse<DTOUpdate>>) {
        onUpdateFinish()
    }

    override fun onSuccess(data: DTOUpdate?, code: Int, message: String?) {
        if (data == null) {
            onUpdateFinish()
            return
        }
        if (data.need == 1) {
            // 需要升级
            if (data.must == 1) {
                // 强制升级
                if (activity != null) {
                    if (!activity.isFinishing) {
                        UpdateDialog(activity, data, showDialog).apply {
                            setOnDismissListener {
                                onUpdateFinish()
                            }
                        }.show()
                    } else {
                        onUpdateFinish()
                    }
                } else {
                    onUpdateFinish()
                }
            } else {
                // 非强制更新
                val intervalTime: Long = data.intervalTime
                // Without a version there is no key to throttle on, so the check ends here.
                val version: String? = data.version
                if (version == null) {
                    onUpdateFinish()
                    return
                }
                val systemTime = System.currentTimeMillis()
                // A missing key, or any exception from MMKV, yields 0, which is read as never
                // shown.
                val previousNotifyTime: Long = try {
                    MMKV.defaultMMKV().decodeLong(version + "_sp_key_user_close_time", 0L)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }

                // An intervalTime of 0 means the dialog is shown at most once per version: any
                // stored timestamp suppresses it.
                if (intervalTime == 0L) {
                    // 显示一次
                    if (previousNotifyTime == 0L && activity != null && !activity.isFinishing) {
                        UpdateDialog(activity, data, showDialog).apply {
                            setOnDismissListener {
                                onUpdateFinish()
                            }
                        }.show()
                    } else {
                        onUpdateFinish()
                    }
                } else if (abs(systemTime - previousNotifyTime) > intervalTime * 1000 && activity != null && !activity.isFinishing) {
                    // 超过间隔, 显示
                    UpdateDialog(activity, data, showDialog).apply {
                        setOnDismissListener {
                            onUpdateFinish()
                        }
                    }.show()
                } else {
                    // This branch is reached when the interval, given in seconds, has not passed
                    // since the stored time, or when the activity is unusable. For example,
                    // intervalTime 3600 with a dialog shown 30 minutes ago gives 1,800,000 ms,
                    // which is not above 3,600,000, so no dialog is shown. abs makes a stored time
                    // ahead of the clock count by its distance as well.
                    onUpdateFinish()
                }
            }
        } else {
            onUpdateFinish()
        }
    }
}
