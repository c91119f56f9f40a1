/*
 * Shows the app's ads for placement ids checked against AdAppIdProvider: inline template views,
 * splash screens chosen by the placement's platform, and dialog ads. The current dialog is kept in
 * adDialog so that resume can show it again and destroy can dismiss it. Every path reports through
 * the caller's callback; splash and dialog ads, but not the reward video dialog, also add their
 * placement to AdShowState.showing while shown and remove it on close.
 */
package app.ad

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ad.splash.controller.SplashAdImpl
import ad.splash.controller.SplashLoadListener
import app.ad.invoker.AdInvoker
import app.sdk.init.ResourceCacheInitializer
import com.lanberia.library.ad.adsdk.csj.splashview.SplashParentView
import com.lanberia.library.ad.adsdk.ks.custom.SplashShakeView
import com.lanberia.library.ad.adsdk.operation.splashview.OperationSplashView
import com.lanberia.library.ad.config.dto.DTOAdConfig
import shared.modules.ad.core.config.ClickHooks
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
        // A missing activity, container or id, or an id with no configured placement, ends here
        // with code -1.
        if (activity == null || container == null || adId == null || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdError(-1, "no ad for $adId")
            return
        }
        // Inflated against container for its layout params but not attached, so that addView below
        // attaches it once.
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
        // The same checks as loadAd, without the activity, which cannot be null here; failures go
        // to onAdFailed.
        if (container == null || adId == null || AdAppIdProvider.instance.getAdId(adId) == null) {
            callback.onAdFailed(-1, "no ad for $adId")
            return
        }
        val place = AdAppIdProvider.instance.getAdId(adId)
        // Mimo takes the ad-server path for any activity. The operation and csj platforms need a
        // FragmentActivity and otherwise fall through to the built-in countdown view below, as do
        // ks and any other platform.
        if (place?.platform == PLATFORM_MIMO) {
            showMimoSplash(activity, adId, place.upId, container, callback)
            return
        }
        if (place?.platform == PLATFORM_OPERATION && activity is FragmentActivity) {
            showOperationSplash(activity, adId, place.operation, container, callback)
            return
        }
        if (place?.platform == PLATFORM_CSJ && activity is FragmentActivity) {
            showCsjSplash(activity, adId, container, callback)
            return
        }
        val adView = LayoutInflater.from(activity).inflate(R.layout.view_splash_ad, container, false)
        val skipText = adView.findViewById<TextView>(R.id.tv_splash_skip)
        var remaining = 5
        // lateinit breaks the cycle in which dismiss cancels tick and tick calls dismiss.
        lateinit var tick: Runnable
        // Removing the pending tick first means a tap on skip also stops the countdown.
        val dismiss = {
            adView.removeCallbacks(tick)
            container.removeView(adView)
            AdShowState.showing.remove(adId)
            callback.onAdDismiss()
        }
        // Starting from remaining 5, the label reads 跳过 5, then 4, 3, 2 and 1 at one-second steps.
        // The fifth tick, five seconds after the ad is shown, dismisses it.
        tick = Runnable {
            remaining--
            if (remaining > 0) {
                skipText.text = "跳过 $remaining"
                adView.postDelayed(tick, 1000)
            } else {
                dismiss()
            }
        }
        // A click on the ad body is only reported; the view stays until skip or the timeout.
        adView.setOnClickListener { callback.onAdClicked() }
        skipText.setOnClickListener { dismiss() }
        skipText.text = "跳过 $remaining"
        container.removeAllViews()
        container.addView(adView)
        // Only the ks platform gets the shake overlay, which is added after the view is in the
        // container.
        if (place?.platform == PLATFORM_KS) addShake(adView as ViewGroup, callback)
        // Posted on the view itself, so that removeCallbacks in dismiss can cancel it.
        adView.postDelayed(tick, 1000)
        AdShowState.showing.add(adId)
        callback.onAdShow()
    }

    /**
     * 应用自己的 Mimo 开屏：向广告服务器请求广告位 upId 的广告，图片缓存后在 container 中渲染。
     * 冷启动时开屏先于 MainActivity 的启动项，图片缓存在这里先建好
     */
    private fun showMimoSplash(activity: Activity, adId: String, upId: String?, container: ViewGroup, callback: OperationAdCallback) {
        ResourceCacheInitializer().init(activity.application)
        val splash = SplashAdImpl()
        splash.container = container
        // Shows, clicks and the single close or failure reach callback through MimoSplashListener.
        splash.listener = MimoSplashListener(adId, callback)
        val slot = ad.dispatch.model.AdRequest()
        slot.callback = SplashLoadListener(splash)
        slot.upId = upId
        // Type "0" asks for a template ad, one by default, for placement upId.
        slot.adType = "0"
        AdInvoker.getInstance().startRequest(slot)
    }

    /**
     * 运营开屏：图片与跳过倒计时；点击交给 ClickHooks（处理了的类型打开其页面，开屏留在原处，回来后照常结束），跳过或倒计时结束时关闭，只报一次
     */
    private fun showOperationSplash(
        activity: FragmentActivity, adId: String, data: DTOAdConfig.DTOOperationData?,
        container: ViewGroup, callback: OperationAdCallback
    ) {
        val splashView = OperationSplashView(activity)
        // The hook gets the placement's type, code and data, each null when data is null, and
        // nothing runs when no handler is set.
        val listener = SplashViewCallback(adId, container, splashView, callback) {
            ClickHooks.handler?.invoke(data?.type, data?.code, data)
        }
        container.removeAllViews()
        container.addView(splashView)
        // The view receives listener, whose onAdDismiss removes splashView and clears AdShowState
        // only on its first call.
        splashView.showAd(activity, data?.imageUrl, listener)
        AdShowState.showing.add(adId)
        listener.onAdShow()
    }

    /**
     * 穿山甲开屏：SDK 的开屏视图包在 SplashParentView 里，带"跳过"与倒计时（静音至关闭后 1 秒）
     */
    private fun showCsjSplash(activity: FragmentActivity, adId: String, container: ViewGroup, callback: OperationAdCallback) {
        val parentView = SplashParentView(activity, "s")
        val sdkView = LayoutInflater.from(activity).inflate(R.layout.view_splash_ad, parentView, false)
        // The inner skip label is hidden, leaving only the wrapper's own.
        sdkView.findViewById<View>(R.id.tv_splash_skip).visibility = View.GONE
        val listener = SplashViewCallback(adId, container, parentView, callback) {}
        sdkView.setOnClickListener { listener.onAdClicked() }
        container.removeAllViews()
        container.addView(parentView)
        parentView.showAd(activity, sdkView, listener)
        AdShowState.showing.add(adId)
        listener.onAdShow()
    }

    /** 快手开屏：广告上加"摇一摇"，摇动算一次点击；广告移除时停止监听 */
    private fun addShake(adView: ViewGroup, callback: OperationAdCallback) {
        val shakeView = SplashShakeView(adView.context)
        // Pinned to the bottom centre. The gravity takes effect only if adView's root is a
        // FrameLayout, and the cast needs the root to be at least a ViewGroup.
        adView.addView(shakeView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ))
        shakeView.setShakeListener { callback.onAdClicked() }
        shakeView.startShake()
        // Shaking stops once the splash view is removed, as dismiss does, so no shake click is
        // reported after close.
        shakeView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = shakeView.stopShake()
        })
    }

    /**
     * 自带视图的开屏的回调：点击报 onAdClicked 并交给 onClick；关闭（跳过、倒计时结束）时移除视图，只报一次
     */
    private class SplashViewCallback(
        private val adId: String, private val container: ViewGroup, private val view: View,
        private val callback: OperationAdCallback, private val onClick: () -> Unit
    ) : OperationAdCallback {
        /**
         * Guards onAdDismiss so that a skip and a countdown end together report and remove the
         * view only once; shows, clicks and failures pass through unguarded.
         */
        private var finished = false
        override fun onAdShow() = callback.onAdShow()
        override fun onAdClicked() {
            callback.onAdClicked()
            onClick()
        }

        override fun onAdDismiss() {
            if (finished) return
            finished = true
            container.removeView(view)
            AdShowState.showing.remove(adId)
            callback.onAdDismiss()
        }

        override fun onAdFailed(code: Int, message: String?) = callback.onAdFailed(code, message)
    }

    /**
     * The last dialog this helper showed. A newer dialog replaces the reference without dismissing
     * the older one, and each dismiss listener clears the field only while it still points to its
     * own dialog.
     */
    private var adDialog: Dialog? = null

    /** 回到页面时，暂时隐藏的弹窗广告重新显示 */
    fun resume() {
        // A dismissed dialog has already cleared this field, so only a hidden dialog is shown
        // again.
        adDialog?.takeIf { !it.isShowing }?.show()
    }

    /** 切换 tab 时的插屏广告 */
    fun showTabSwitchAd(activity: Activity, tabTag: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /** 按 request 的宽高浮在页面上的模板广告 */
    fun showSizedAd(activity: Activity, tag: String, request: AdRequest, callback: TemplateAdCallback) {
        // The request's width and height size the dialog when both are positive, as showDialogAd
        // does.
        showDialogAd(activity, request, callback)
    }

    /** 页面广告：广告位已配置时以弹窗展示 */
    fun loadAd(activity: Activity, page: String, request: AdRequest, callback: TemplateAdCallback) {
        showDialogAd(activity, request, callback)
    }

    /** 总屏广告：没有广告时回调 onFail */
    fun loadTableAd(activity: Activity, page: String, request: AdRequest, callback: TemplateAdCallback, onFail: () -> Unit) {
        // A false return means onAdError has already been called, so the caller gets both
        // onAdError and onFail.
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
        // This listener also runs on destroy, so closing a page reports onAdClose, preceded by
        // onReward only when rewardVideoPlaysToEnd is set.
        dialog.setOnDismissListener {
            if (adDialog === dialog) adDialog = null
            if (rewardVideoPlaysToEnd) callback.onReward()
            callback.onAdClose()
        }
        dialog.show()
        adDialog = dialog
        callback.onAdShow()
    }

    fun destroy() {
        // Dismissing still fires the dialog's dismiss listener, so its close callback is reported.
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
        // Both sizes must be positive: for example, 900f by 600f sets a 900 by 600 px window,
        // while either size at 0 leaves the dialog at its default size.
        if (request.width > 0 && request.height > 0) {
            dialog.window?.setLayout(request.width.toInt(), request.height.toInt())
        }
        dialog.setOnDismissListener {
            if (adDialog === dialog) adDialog = null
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
        /**
         * Compared in showAd with the platform of the configured placement.
         */
        const val PLATFORM_MIMO = "mimo"
        const val PLATFORM_OPERATION = "operation"
        const val PLATFORM_CSJ = "csj"
        const val PLATFORM_KS = "ks"

        /** 占位激励视频是否播完（发奖励）：默认否，只由测试设置 */
        @JvmStatic
        var rewardVideoPlaysToEnd = false
    }
}
