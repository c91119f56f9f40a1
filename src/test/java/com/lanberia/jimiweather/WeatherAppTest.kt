/*
 * Checks application start-up. The manifest's application class must be WeatherApp, registered as
 * BaseApplication.instance with an AppRouter as action handler, and it must record first-install
 * information in MMKV before the user agrees. The second test calls initSdks to build the ad SDK
 * configuration and checks that a repeated call keeps the same generated identifier.
 */
package com.lanberia.jimiweather

import app.init.BaseApplication
import app.shared.weather.AppGlobals
import com.tencent.mmkv.MMKV
import core.weather.adsdk.base.manager.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.modules.app.AppRouter

@RunWith(RobolectricTestRunner::class)
class WeatherAppTest {

    @Test
    fun startsFromTheManifestAndKeepsFirstInstallInfoWhileAgreementPending() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is WeatherApp)
        assertSame(app, BaseApplication.instance)
        assertTrue(AppGlobals.actionHandler is AppRouter)

        MMKV.initialize(app) // a new instance, read back from its file
        val kv = MMKV.defaultMMKV()
        // The default true comes back only when the key is absent, so reading false proves
        // start-up wrote the flag.
        assertFalse(kv.decodeBool("cache_key_load_app_info_at_first", true))
        assertEquals("5.7.3", kv.decodeString("cache_key_version_name", null))
        assertEquals(100060, kv.decodeInt("cache_key_version_code", 0))
        assertTrue(kv.decodeLong("cache_key_install_date", 0L) > 0L)
    }

    @Test
    fun initSdksAfterAgreementBuildsTheAdConfigWithOneUuid() {
        val app = RuntimeEnvironment.getApplication() as WeatherApp
        // False under the agreement key is the state stored after the user agrees, as the splash
        // tests show.
        MMKV.defaultMMKV().encode(app.agreementKey, false)
        app.initSdks()

        val config = AppContext.config!!
        assertSame(app, AppContext.context)
        assertEquals("天气", config.appName)
        assertEquals("5.7.3", config.versionName)
        assertEquals("100060", config.versionCode)
        assertEquals("official", config.channel)
        assertEquals("official", config.umengChannel)
        val uuid = config.uuid!!
        assertEquals(16, uuid.length)
        assertEquals(uuid, MMKV.defaultMMKV().decodeString("", null))

        // The second call must reuse the first identifier rather than generate a new one.
        app.initSdks()
        assertEquals(uuid, AppContext.config!!.uuid)
    }
}
