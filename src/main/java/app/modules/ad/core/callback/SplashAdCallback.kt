/*
 * A single callback that runs after the ad placement configuration changes.
 */
package app.modules.ad.core.callback

/**
 * 广告位配置更新后回调（AdAppIdProvider.listeners）
 */
interface SplashAdCallback {
    fun onAdConfigChanged()
}
