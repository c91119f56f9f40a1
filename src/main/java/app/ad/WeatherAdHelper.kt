package app.ad

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import app.ad.callback.TemplateAdCallback
import com.lanberia.library_weather.R
import shared.modules.ad.core.config.AdAppIdProvider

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
}
