package app.ad

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ad.callback.RewardVideoAdCallback
import app.ad.callback.TemplateAdCallback
import com.lanberia.library_weather.R
import shared.modules.ad.core.callback.OperationAdCallback
import shared.modules.ad.core.config.AdAppIdProvider
import app.modules.ad.core.state.AdShowState

/**
 * 模板广告：广告位未配置时回调 onAdError；否则把广告视图放进 request.container，关闭时回调 onAdDismiss
 */
class WeatherAdHelper {

    fun loadAd(activity: Activity?, request: AdRequest, callback: TemplateAdCallback) {
        val container = request.container
        val adId = request.adId
        if (activity == null || container == null || adId == null || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdError(-1, "no ad for $adId")
            return
        }
        val adView = LayoutInflater.from(activity).inflate(R.layout.view_template_ad, container, false)
        adView.findViewById<View>(R.id.img_ad_close).setOnClickListener {
            container.removeView(adView)
            callback.onAdDismiss()
        }
        container.removeAllViews()
        container.addView(adView)
        callback.onAdShow()
    }

    /**
     * 开屏广告：广告位未配置时回调 onAdFailed；否则铺满 request.container，点击回调 onAdClicked，
     * 5 秒倒计时结束或点"跳过"时移除并回调 onAdDismiss；展示期间记入 AdShowState
     */
    fun showAd(activity: Activity, request: AdRequest, callback: OperationAdCallback) {
        val container = request.container
        val adId = request.adId
        if (container == null || adId == null || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdFailed(-1, "no ad for $adId")
            return
        }
        val adView = LayoutInflater.from(activity).inflate(R.layout.view_splash_ad, container, false)
        val skipText = adView.findViewById<TextView>(R.id.tv_splash_skip)
        var remaining = 5
        lateinit var tick: Runnable
        val dismiss = {
            adView.removeCallbacks(tick)
            container.removeView(adView)
            AdShowState.showing.remove(adId)
            callback.onAdDismiss()
        }
        tick = Runnable {
            remaining--
            if (remaining > 0) {
                skipText.text = "跳过 $remaining"
                adView.postDelayed(tick, 1000)
            } else {
                dismiss()
            }
        }
        adView.setOnClickListener { callback.onAdClicked() }
        skipText.setOnClickListener { dismiss() }
        skipText.text = "跳过 $remaining"
        container.removeAllViews()
        container.addView(adView)
        adView.postDelayed(tick, 1000)
        AdShowState.showing.add(adId)
        callback.onAdShow()
    }

    private var adDialog: Dialog? = null

    /** 切换 tab 时的插屏广告 */
    fun showTabSwitchAd(activity: Activity, tabTag: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /** 按 request 的宽高浮在页面上的模板广告 */
    fun showSizedAd(activity: Activity, tag: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /** 页面广告：广告位已配置时以弹窗展示 */
    fun loadAd(activity: Activity, page: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /** 总屏广告：没有广告时回调 onFail */
    fun loadTableAd(activity: Activity, page: String, request: AdRequest, callback: TemplateAdCallback, onFail: () -> Unit) {
        if (!showDialogAd(activity, request, callback)) {
            onFail()
        }
    }

    fun reloadTableAd(activity: Activity, page: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /**
     * 激励视频：广告位未配置时回调 onAdError；否则以弹窗播放占位视频，关闭时回调 onAdClose。
     * 占位视频不会自己播完：只有测试设置 rewardVideoPlaysToEnd 时，关闭前先回调 onReward
     */
    fun loadRewardVideoAd(activity: Activity, page: String, request: AdRequest, callback: RewardVideoAdCallback) {
        val adId = request.adId
        if (adId == null || activity.isFinishing || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdError(-1, "no ad for $adId")
            return
        }
        val dialog = Dialog(activity)
        val adView = LayoutInflater.from(activity).inflate(R.layout.view_template_ad, null)
        adView.findViewById<View>(R.id.img_ad_close).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(adView)
        dialog.setOnDismissListener {
            if (rewardVideoPlaysToEnd) callback.onReward()
            callback.onAdClose()
        }
        dialog.show()
        adDialog = dialog
        callback.onAdShow()
    }

    fun destroy() {
        adDialog?.dismiss()
        adDialog = null
    }

    /**
     * 广告位已配置时以弹窗展示广告视图（展示期间记入 AdShowState），关闭时回调 onAdDismiss
     */
    private fun showDialogAd(activity: Activity, request: AdRequest, callback: TemplateAdCallback): Boolean {
        val adId = request.adId
        if (adId == null || activity.isFinishing || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdError(-1, "no ad for $adId")
            return false
        }
        val dialog = Dialog(activity)
        val adView = LayoutInflater.from(activity).inflate(R.layout.view_template_ad, null)
        adView.findViewById<View>(R.id.img_ad_close).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(adView)
        if (request.width > 0 && request.height > 0) {
            dialog.window?.setLayout(request.width.toInt(), request.height.toInt())
        }
        dialog.setOnDismissListener {
            AdShowState.showing.remove(adId)
            callback.onAdDismiss()
        }
        dialog.show()
        adDialog = dialog
        AdShowState.showing.add(adId)
        callback.onAdShow()
        return true
    }

    companion object {
        /** 占位激励视频是否播完（发奖励）：默认否，只由测试设置 */
        @JvmStatic
        var rewardVideoPlaysToEnd = false
    }
}
