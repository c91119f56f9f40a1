/*
 * Drives HotSplashActivity with StandIn started and the ad placements preloaded in setUp. The
 * splash ad must then appear as the single child of its container. The activity must finish either
 * when the ad is skipped or when the user comes back to it after leaving.
 */
package com.lanberia.jimiweather.home

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.jijia.jzweather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.modules.ad.core.config.AdAppIdProvider
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class HotSplashActivityTest {

    /**
     * Registers a callback with runWhenReady and returns a check that StandIn.waitUntil can poll;
     * the flag is local, so every call starts from false.
     */
    private fun loaded(): () -> Boolean {
        var ready = false
        AdAppIdProvider.instance.runWhenReady { ready = true }
        return { ready }
    }

    @Before
    fun setUp() {
        StandIn.start()
        // The placements an earlier start fetched.
        AdAppIdProvider.instance.preload()
        StandIn.waitUntil("the ad placements", loaded())
    }

    @Test
    fun showsTheSplashAdAndReturnsWhenItIsSkipped() {
        val hot = Robolectric.buildActivity(HotSplashActivity::class.java).setup().get()
        StandIn.waitUntil("the splash ad") { hot.findViewById<FrameLayout>(R.id.ad_container).childCount == 1 }
        assertFalse(hot.isFinishing)
        // A fresh check waits until the placements are ready again after the activity is up,
        // before the skip button is used.
        StandIn.waitUntil("its own preload", loaded())

        hot.findViewById<View>(R.id.mimo_splash_skip_count_down).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hot.isFinishing)
    }

    @Test
    fun endsWhenTheUserComesBackFromAnotherScreen() {
        val controller = Robolectric.buildActivity(HotSplashActivity::class.java).setup()
        StandIn.waitUntil("the splash ad") { controller.get().findViewById<FrameLayout>(R.id.ad_container).childCount == 1 }
        controller.pause().stop().restart().start().resume()
        assertTrue(controller.get().isFinishing)
    }
}
