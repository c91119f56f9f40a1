/*
 * Events of a rewarded video ad: shown, reward earned, closed, failed.
 */
package app.ad.callback

/**
 * 激励视频：展示、发奖励（看完）、关闭、失败
 */
interface RewardVideoAdCallback {
    fun onAdShow()
    fun onReward()
    fun onAdClose()
    fun onAdError(code: Int, msg: String?)
}
