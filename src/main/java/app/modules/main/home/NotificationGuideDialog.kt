/*
 * A LocationTipDialog with fixed notification-permission texts whose confirm action runs the
 * supplied callback.
 */
package app.modules.main.home

import android.app.Activity
import app.shared.weather.dialog.LocationTipDialog

/**
 * 引导开启通知权限：确定执行 onOpen
 */
class NotificationGuideDialog(activity: Activity, onOpen: () -> Unit) :
    LocationTipDialog(activity, "开启通知", "打开通知权限，及时收到天气预警和每日天气提醒") {
    init {
        onConfirm = onOpen
    }
}
