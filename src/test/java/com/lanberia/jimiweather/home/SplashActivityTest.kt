/*
 * Exercises SplashActivity from a fresh install: the agreement dialogs, SDK start, the cached app
 * config, the splash ad, and the move to the next screen. Each test starts with no agreement key
 * and no AppContext config, then writes the MMKV keys it needs. The next screen is
 * SelectCityActivity when no city is saved and MainActivity when one is. That move is held back
 * while the splash is paused or stopped.
 */
package com.lanberia.jimiweather.home

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.init.BaseApplication
import app.modules.base.json.JsonUtils
import com.core.weather.home.city.area.AreaHelper
import com.jijia.jzweather.R
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.lanberia.library_weather.weather.city.SelectCityActivity
import com.lanberia.library_weather.wnl.module.qian.LingQianActivity
import com.tencent.mmkv.MMKV
import core.weather.adsdk.base.manager.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.modules.ad.core.config.AdAppIdProvider
import shared.modules.base.ui.dialog.AgreementDialog
import shared.modules.base.ui.dialog.SecondAgreeDialog
import testsupport.StandIn
import testsupport.city
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = BaseApplication.instance!!
    /**
     * A getter, so every use reads the current default MMKV instance.
     */
    private val mmkv get() = MMKV.defaultMMKV()

    @Before
    fun setUp() {
        StandIn.start()
        // A fresh install: the user has not agreed yet and no SDK has started.
        mmkv.remove("sp_key_agreement")
        AppContext.config = null
    }

    /**
     * Clicks the view in whichever dialog was created last.
     */
    private fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Any child in the ad container counts as a shown ad.
     */
    private fun adShown(splash: SplashActivity) = splash.findViewById<FrameLayout>(R.id.ad_container).childCount > 0

    @Test
    fun firstStartAgreeLoadsConfigShowsTheAdThenPicksACity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
        assertNull(AppContext.config) // no SDK before the agreement

        clickDialog(R.id.tv_agreement_agree)
        // The default true comes back only when the key is absent, so false means agreeing stored
        // the flag.
        assertFalse(mmkv.decodeBool("sp_key_agreement", true))
        assertNotNull(AppContext.config)
        StandIn.waitUntil("the splash ad") { adShown(splash) }
        StandIn.waitUntil("the app config") { mmkv.decodeString("cache_key_app_config", null) != null }
        val config = JsonUtils.fromJson(mmkv.decodeString("cache_key_app_config", null)!!, DTOAppConfig::class.java)!!
        // 3 is the notification count in the config StandIn serves.
        assertEquals(3, config.notificationConfig!!.notificationNumber)
        assertNotNull(AdAppIdProvider.instance.getAdId("10020splashHKTW"))
        // The served placement routes the splash to the app's own Mimo code: the ad server's ad.
        assertEquals("晴天日历", splash.findViewById<TextView>(R.id.mimo_splash_brand).text.toString())

        // The ad's 5-second countdown ends (each tick also waits for a frame).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val next = shadowOf(splash).nextStartedActivity
        // No city is saved here, so the splash leads to city selection and marks the intent as
        // coming from the splash.
        assertEquals(SelectCityActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("arg_from_splash", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withACityTheSplashLeadsToTheMainScreenOnceResumed() {
        mmkv.encode("sp_key_agreement", false)
        AreaHelper.saveCurrentArea(city("101280601", "深圳"))
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        StandIn.waitUntil("the splash ad") { adShown(splash) }

        // The skip click comes while the activity is paused.
        controller.pause()
        splash.findViewById<View>(R.id.mimo_splash_skip_count_down).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(splash).nextStartedActivity) // deferred while paused
        controller.resume()
        // Resuming releases the held move; with a city saved the target is MainActivity.
        assertEquals("com.lanberia.jimiweather.home.MainActivity", shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLingqianOperationAdTapOpensTheLotAndTheMainScreenFollowsOnBack() {
        mmkv.encode("sp_key_agreement", false)
        // Not the first start, and the cached placements already give the splash slot an operation
        // placement of type lingqian with code 12.
        mmkv.encode("cache_key_first_load_ad_config", false)
        mmkv.encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG,
            """{"10020splashHKTW": {"ad_id": "splash", "platform": "operation", "operation": {"type": "lingqian", "code": "12"}}}""")
        AreaHelper.saveCurrentArea(city("101280601", "深圳"))
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()

        // The start is recorded on the application shadow, not the activity's.
        splash.findViewById<View>(R.id.img_splash).performClick()
        assertEquals(LingQianActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)) // the countdown ends behind the lot
        assertNull(shadowOf(app).nextStartedActivity)
        controller.restart().resume() // Back from the lot
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLaterStartWithoutTheAdPlacementLeadsOnOnceResumed() {
        mmkv.encode("sp_key_agreement", false)
        mmkv.encode("cache_key_first_load_ad_config", false) // not the first start: no wait for the placements
        // No placement is cached and no city is saved, so the splash must go on to city selection
        // by itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The ad failed during onCreate; the splash went on when it was resumed.
        assertEquals(SelectCityActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The placements are still fetched afterwards, ready for the next start.
        StandIn.waitUntil("the placements for next time") { AdAppIdProvider.instance.getAdId("10020splashHKTW") != null }
    }

    @Test
    fun declineThenQuitLeavesWithoutStartingSdks() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        clickDialog(R.id.tv_agreement_disagree)
        assertTrue(ShadowDialog.getLatestDialog() is SecondAgreeDialog)

        clickDialog(R.id.tv_second_agree_quit)
        assertTrue(splash.isFinishing)
        // The default true comes back, so quitting stored no agreement.
        assertTrue(mmkv.decodeBool("sp_key_agreement", true))
        assertNull(AppContext.config)
    }

    @Test
    fun declineThenAgreeGoesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        clickDialog(R.id.tv_agreement_disagree)
        clickDialog(R.id.tv_second_agree_agree)

        // Agreeing in the second dialog stores the same flag as the first dialog and starts the
        // SDKs and the ad.
        assertFalse(mmkv.decodeBool("sp_key_agreement", true))
        assertNotNull(AppContext.config)
        StandIn.waitUntil("the splash ad") { adShown(splash) }
    }
}
