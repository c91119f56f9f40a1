/*
 * Tracks a rewarded video on the dream result page: showing it or an error clears loading, and
 * earning the reward sets adPlayed.
 */
package app.core.weather.wnl.module.dream

import app.ad.callback.RewardVideoAdCallback
import com.lanberia.library_weather.wnl.module.dream.DreamResultActivity

/**
 * 解梦的激励视频：看完（发奖励）后关闭，向服务端以 pay_tag 1 解锁
 */
class VideoAdCallback(private val activity: DreamResultActivity) : RewardVideoAdCallback {

    override fun onAdShow() {
        activity.loading = false
    }

    override fun onReward() {
        activity.adPlayed = true
    }

    override fun onAdClose() {
        // Closing without the reward requests nothing, and adPlayed is not reset here.
        if (activity.adPlayed) {
            activity.requestPayment(1, null)
        }
    }

    override fun onAdError(code: Int, msg: String?) {
        activity.loading = false
    }
}
