/*
 * Writes the same MainActivity.tableAdShowing flag as SwitchTabAdListener. It sets the flag true
 * on show and false on error or dismissal, so whichever ad ends last decides the value.
 */
package app.modules.main.home

import app.ad.callback.TemplateAdCallback
import com.lanberia.jimiweather.home.MainActivity

/**
 * 回到首页时重新加载的总屏广告：记录是否正在展示
 */
class TableAdCallbackOnResume(private val activity: MainActivity) : TemplateAdCallback {
    override fun onAdShow() {
        activity.tableAdShowing = true
    }

    override fun onAdError(code: Int, msg: String?) {
        activity.tableAdShowing = false
    }

    override fun onAdDismiss() {
        activity.tableAdShowing = false
    }
}
