/*
 * Forwards a splash image click to onAdClicked, and does nothing when the listener is null.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

import shared.modules.ad.core.callback.OperationAdCallback

internal class ShowAdClickCallback(val listener: OperationAdCallback?) : (() -> Unit) {
    override fun invoke() {
        listener?.onAdClicked()
    }
}
