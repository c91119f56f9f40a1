/*
 * Closes the hot-start splash screen. On failure it first removes the hard-coded splash placement
 * id from AdShowState.showing, so that placement no longer counts as showing.
 */
package shared.modules.app.listener

import android.app.Activity
import app.modules.ad.core.state.AdShowState
import shared.modules.ad.core.callback.OperationAdCallback

/**
 * 热启动开屏：广告关闭或失败时回到原来的页面；自启动起记为展示中的开屏广告位，失败时移除（关闭时已移除）
 */
class SplashAdListener(private val activity: Activity) : OperationAdCallback {

    override fun onAdShow() {}

    override fun onAdClicked() {}

    override fun onAdDismiss() {
        activity.finish()
    }

    override fun onAdFailed(code: Int, message: String?) {
        AdShowState.showing.remove("10020splashHKTW")
        activity.finish()
    }
}
