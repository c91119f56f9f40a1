/*
 * Step functions for a countdown flow: countDownEmit emits the remaining seconds, and the other
 * three only pass values on to the given callbacks.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Int>.countDownEmit(totalTime: Int) {
    // For totalTime 3 this emits 3, 2, 1 and 0, with a one-second delay after each, so it takes
    // about four seconds; a negative totalTime emits nothing.
    for (i in totalTime downTo 0) {
        emit(i)
        delay(1000)
    }
}

suspend fun FlowCollector<Int>.countDownStart(onStart: (() -> Unit)?) {
    onStart?.invoke()
}

suspend fun FlowCollector<Int>.countDownFinish(e: Throwable?, onFinish: (() -> Unit)?) {
    onFinish?.invoke()
}

suspend fun countDownTick(it: Int, onTick: (Int) -> Unit) {
    onTick.invoke(it)
}
