package com.lanberia.library.ad.adsdk.operation.splashview

import kotlinx.coroutines.flow.FlowCollector

/**
 * Only runs onStart; nothing is emitted to the collector.
 */
suspend fun FlowCollector<Int>.cuntDownCoroutines2(onStart: (() -> Unit)?) {
    onStart?.invoke()
}
