/*
 * Checks the countdown helpers as a flow under runTest's virtual clock. countDownEmit(3) yields 3,
 * 2, 1, 0, and onStart and onCompletion call countDownStart and countDownFinish. The collected
 * values are then replayed through countDownTick.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class CountDownTest {

    @Test
    fun countsDownOncePerSecondBetweenStartAndFinish() = runTest {
        val events = mutableListOf<String>()
        val ticks = flow { countDownEmit(3) }
            .onStart { countDownStart { events += "start" } }
            .onCompletion { countDownFinish(it) { events += "finish" } }
            .toList()
        ticks.forEach { countDownTick(it) { tick -> events += "tick $tick" } }

        assertEquals(listOf(3, 2, 1, 0), ticks)
        // Four values at one second each make 4000 ms of virtual time.
        assertEquals(4000L, currentTime)
        // The ticks come after "finish" only because toList collects the whole flow before they
        // are replayed.
        assertEquals(listOf("start", "finish", "tick 3", "tick 2", "tick 1", "tick 0"), events)
    }
}
