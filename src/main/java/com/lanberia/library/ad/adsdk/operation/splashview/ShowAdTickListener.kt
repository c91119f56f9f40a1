/*
 * Writes each countdown tick's number into the view's skip text; for example, a tick of 3 shows as
 * "3".
 */
package com.lanberia.library.ad.adsdk.operation.splashview

import android.annotation.SuppressLint

internal class ShowAdTickListener(val splashView: OperationSplashView) : ((Int) -> Unit) {
    @SuppressLint("SetTextI18n")
    override fun invoke(time: Int) {
        splashView.skipTimeText?.text = "$time"
    }
}
