/*
 * Calls the view's current adListener.onAdDismiss, reading the field at call time.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

internal class ShowAdDismissCallback(val splashView: OperationSplashView) : (() -> Unit) {
    override fun invoke() {
        splashView.adListener?.onAdDismiss()
    }
}
