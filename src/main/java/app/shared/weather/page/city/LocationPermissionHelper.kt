/*
 * Issues permission requests. Both location variants first store KEY_ASKED as true, which
 * DialogHelper reads to tell a user who was never asked from one who was.
 */
package app.shared.weather.page.city

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import com.tencent.mmkv.MMKV

/**
 * 申请定位权限：页面用请求码 2，热门城市等 Fragment 用 0
 */
object LocationPermissionHelper {

    const val KEY_ASKED = "sp_key_location_permission_asked"
    /**
     * Fine and coarse location are always requested together.
     */
    val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun requestLocation(activity: Activity) {
        // Written before the request, so the flag is set even if the user dismisses the system
        // prompt.
        MMKV.defaultMMKV().encode(KEY_ASKED, true)
        activity.requestPermissions(PERMISSIONS, 2)
    }

    fun requestLocation(fragment: Fragment) {
        MMKV.defaultMMKV().encode(KEY_ASKED, true)
        fragment.requestPermissions(PERMISSIONS, 0)
    }

    /** 首页首次启动：读取手机状态，请求码 0 */
    fun requestPhoneState(activity: Activity) {
        activity.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
    }

    /** 首页首次启动：写入存储，请求码 1 */
    fun requestStorage(activity: Activity) {
        activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }
}
