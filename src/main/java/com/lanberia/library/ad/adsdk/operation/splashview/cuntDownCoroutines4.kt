package com.lanberia.library.ad.adsdk.operation.splashview

/**
 * Forwards one emitted value to onTick unchanged.
 */
suspend fun cuntDownCoroutines4(it: Int, onTick: (Int) -> Unit) {
    onTick.invoke(it)
}
