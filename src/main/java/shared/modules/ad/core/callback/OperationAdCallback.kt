/*
 * SplashAdListener implements these events and closes its screen only on dismiss or failure.
 */
package shared.modules.ad.core.callback

/**
 * 开屏广告回调：展示、点击、关闭（倒计时结束或跳过）、失败
 */
interface OperationAdCallback {
    fun onAdShow()

    fun onAdClicked()

    fun onAdDismiss()

    fun onAdFailed(code: Int, message: String?)
}
