/*
 * A LocationTipDialog with fixed text asking for location permission.
 */
package app.shared.weather.dialog

import android.app.Activity

class LocationPermissionDialog(activity: Activity) :
    LocationTipDialog(activity, "开启定位权限", "需要定位权限来获取您所在城市的天气，请允许定位")
