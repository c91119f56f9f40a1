/*
 * Mirrors the ad's state into MainActivity.tableAdShowing. The flag is set true on show and false
 * on error or dismiss, so it drops back to false once the ad ends.
 */
package app.modules.main.home

import app.ad.callback.TemplateAdCallback
import com.lanberia.jimiweather.home.MainActivity

/**
 * 切换 tab 的插屏广告：展示期间首页不再加载总屏广告
 */
class SwitchTabAdListener(private val activity: MainActivity) : TemplateAdCallback {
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
