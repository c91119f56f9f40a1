/*
 * Turns Mimo splash events into OperationAdCallback calls. Each event it reports is posted to the
 * main looper, so the finished flag is only touched on that thread and needs no lock. finish lets
 * the first of a load failure or a dismissal through, clears the placement from AdShowState and
 * drops any later one.
 */
package app.ad

import android.os.Handler
import android.os.Looper
import app.modules.ad.core.state.AdShowState
import com.miui.zeus.mimo.sdk.SplashAd
import shared.modules.ad.core.callback.OperationAdCallback

/**
 * Mimo 开屏的回调转给 OperationAdCallback，都在主线程：关闭与失败合起来只报一次；展示期间记入 AdShowState
 */
class MimoSplashListener(private val adId: String, private val callback: OperationAdCallback) :
    SplashAd.SplashAdListener {

    private val main = Handler(Looper.getMainLooper())
    private var finished = false

    override fun onAdLoaded() {}

    override fun onAdLoadFailed(code: Int, message: String?) {
        main.post { finish { callback.onAdFailed(code, message) } }
    }

    override fun onAdShow() {
        main.post {
            // The placement is marked as showing before the callback runs, so the callback already
            // sees it.
            AdShowState.showing.add(adId)
            callback.onAdShow()
        }
    }

    override fun onAdClick() {
        main.post { callback.onAdClicked() }
    }

    override fun onAdDismissed() {
        main.post { finish { callback.onAdDismiss() } }
    }

    /** 渲染失败时 onAdLoadFailed 已报过 */
    override fun onAdRenderFailed() {}

    private fun finish(report: () -> Unit) {
        if (finished) return
        finished = true
        AdShowState.showing.remove(adId)
        report()
    }
}
