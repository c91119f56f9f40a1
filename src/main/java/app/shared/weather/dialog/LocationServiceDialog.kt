/*
 * A LocationTipDialog with fixed text asking to turn on location services.
 */
package app.shared.weather.dialog

import android.app.Activity

class LocationServiceDialog(activity: Activity) :
    LocationTipDialog(activity, "开启定位服务", "系统定位服务未开启，请在设置中打开定位服务")
