/*
 * An ad callback whose show, error and dismiss handlers do nothing; it is open so subclasses can
 * override them.
 */
package app.weather.feature.ad

import app.ad.callback.TemplateAdCallback

/** 页面广告的回调：页面不随广告变化 */
open class AdListener : TemplateAdCallback {
    override fun onAdShow() {}

    override fun onAdError(code: Int, msg: String?) {}

    override fun onAdDismiss() {}
}
