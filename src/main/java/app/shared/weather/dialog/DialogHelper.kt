/*
 * Decides what happens before locating: whether to prompt at all, which callback fits the current
 * service and permission state, and which callback a permission dialog's confirm button runs. The
 * stored KEY_ASKED flag, written by LocationPermissionHelper, tells a user who was never asked
 * apart from one who was.
 */
package app.shared.weather.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import app.init.BaseApplication
import app.shared.weather.page.city.LocationPermissionHelper
import com.tencent.mmkv.MMKV
import permissions.dispatcher.PermissionUtils

object DialogHelper {

    /**
     * 还没申请过定位权限、也没有授权时才主动提示
     */
    fun shouldCheckLocation(): Boolean {
        // Returns false when there is no application instance. Otherwise it returns true only if
        // no request was ever made and the location permissions are not held.
        val context = BaseApplication.instance ?: return false
        return !MMKV.defaultMMKV().decodeBool(LocationPermissionHelper.KEY_ASKED, false) &&
                !PermissionUtils.hasSelfPermissions(context, *LocationPermissionHelper.PERMISSIONS)
    }

    /**
     * 定位前检查：定位服务关闭或出错、权限已有或第一次申请、被拒绝过、不再询问，各走对应回调
     */
    fun checkLocation(
        activity: Activity,
        onLocationServiceOff: () -> Unit = {},
        onLocationServiceError: () -> Unit = {},
        onRequestPermission: () -> Unit = {},
        onShowRationale: () -> Unit = {},
        onPermissionDenied: () -> Unit = {},
        onNeverAskAgain: () -> Unit = {},
        onPermissionForbidden: () -> Unit = {}
    ) {
        // If the location service can't be read, onLocationServiceError runs and no other branch
        // is tried.
        val serviceOn = try {
            (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
        } catch (e: Exception) {
            e.printStackTrace()
            onLocationServiceError()
            return
        }
        when {
            // Branches are tried in order, and the first match wins. For example, service on,
            // permission missing, no rationale and never asked leads to onShowRationale. If the
            // permission is already held, onRequestPermission runs.
            !serviceOn -> onLocationServiceOff()
            PermissionUtils.hasSelfPermissions(activity, *LocationPermissionHelper.PERMISSIONS) -> onRequestPermission()
            activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) -> onPermissionDenied()
            // The rationale check is false both before any request and after don't-ask-again, so
            // the flag separates the two: not asked leads to onShowRationale, and asked leads to
            // onNeverAskAgain.
            !MMKV.defaultMMKV().decodeBool(LocationPermissionHelper.KEY_ASKED, false) -> onShowRationale()
            else -> onNeverAskAgain()
        }
    }

    /**
     * 定位权限说明弹窗；已选不再询问时确定走 onDeny（去设置）
     */
    fun showPermissionDialog(
        activity: Activity,
        isRetry: Boolean,
        onConfirm: () -> Unit,
        onRetry: () -> Unit,
        onCancel: () -> Unit,
        onDeny: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // Computed once before the dialog shows, so the confirm choice reflects the state at that
        // moment. On confirm, onDeny wins over onRetry, which wins over onConfirm.
        val neverAsk = MMKV.defaultMMKV().decodeBool(LocationPermissionHelper.KEY_ASKED, false) &&
                !PermissionUtils.hasSelfPermissions(activity, *LocationPermissionHelper.PERMISSIONS) &&
                !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationPermissionDialog(activity).apply {
            this.onConfirm = {
                when {
                    neverAsk -> onDeny()
                    isRetry -> onRetry()
                    else -> onConfirm()
                }
            }
            this.onCancel = onCancel
            setOnDismissListener { onDismiss() }
        }.show()
    }
}
