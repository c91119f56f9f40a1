package com.lanberia.library.ad.adsdk.operation.splashview

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits totalTime down to 0, one second apart; 5 gives six values over six seconds.
 */
suspend fun FlowCollector<Int>.cuntDownCoroutines1(totalTime: Int) {
    for (i in totalTime downTo 0) {
        emit(i)
        delay(1000)
    }
}
