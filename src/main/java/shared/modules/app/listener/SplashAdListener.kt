package shared.modules.app.listener

import android.app.Activity
import shared.modules.ad.core.callback.OperationAdCallback

/**
 * 热启动开屏：广告关闭或失败时回到原来的页面
 */
class SplashAdListener(private val activity: Activity) : OperationAdCallback {

    override fun onAdShow() {}

    override fun onAdClicked() {}

    override fun onAdDismiss() {
        activity.finish()
    }

    override fun onAdFailed(code: Int, message: String?) {
        activity.finish()
    }
}
