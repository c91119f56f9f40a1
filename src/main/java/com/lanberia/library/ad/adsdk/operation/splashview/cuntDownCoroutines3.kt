package com.lanberia.library.ad.adsdk.operation.splashview

import kotlinx.coroutines.flow.FlowCollector

/**
 * onFinish runs whether or not e is set; e is ignored.
 */
suspend fun FlowCollector<Int>.cuntDownCoroutines3(e: Throwable?, onFinish: (() -> Unit)?) {
    onFinish?.invoke()
}
