/*
 * A LocationTipDialog with fixed exit texts whose confirm action runs the given callback.
 */
package app.modules.main.home

import android.app.Activity
import app.shared.weather.dialog.LocationTipDialog

/**
 * 返回键退出确认：确定执行 onExit
 */
class ExitDialog(activity: Activity, onExit: () -> Unit) : LocationTipDialog(activity, "退出", "确定要退出天气吗？") {
    init {
        onConfirm = onExit
    }
}
