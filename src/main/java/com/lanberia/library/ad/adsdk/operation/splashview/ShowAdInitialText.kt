/*
 * Resets the view's skip countdown text to "5" before counting starts.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

internal class ShowAdInitialText(val splashView: OperationSplashView) : (() -> Unit) {
    override fun invoke() {
        splashView.skipTimeText?.text = "5"
    }
}
