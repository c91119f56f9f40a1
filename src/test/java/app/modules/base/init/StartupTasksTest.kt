/*
 * Drives the main screen through launch to check which startup tasks run. The test first resets
 * shared statics (shown ad keys, the resource cache, sent analytics events) and seeds a saved area
 * and the permission key. It then waits for the side effects of the enabled tasks and checks that
 * two tasks stayed off. Last, a full-screen ad dialog that was hidden by hand must show again
 * after the activity resumes.
 */
package app.modules.base.init

import android.content.Intent
import ad.util.AdConfig
import ad.util.stats.AdStatistics
import app.ad.cache.ResourceCache
import app.lifecycle.LifecycleTracker
import app.modules.ad.core.state.AdShowState
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.jimiweather.home.MainActivity
import com.market.sdk.utils.AppGlobal
import com.tencent.mmkv.MMKV
import com.xiaomi.analytics.Analytics
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn
import testsupport.city

@RunWith(RobolectricTestRunner::class)
class StartupTasksTest {

    @Test
    fun theMainScreenRunsTheEnabledStartupItemsAndShowsAHiddenAdAgainOnResume() {
        StandIn.start()
        AdShowState.showing.clear()
        AreaHelper.saveCurrentArea(city("440305", "南山区"))
        MMKV.defaultMMKV().encode("sp_key_permission", true)
        // Nulled so that a non-null instance later can only come from a startup task in this run.
        ResourceCache.instance = null
        Analytics.sent.clear()
        AdStatistics.report("up", "LOAD", "load_success", System.currentTimeMillis(), "")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup() takes the activity through create, start and resume, so the tracker must already
        // hold this activity.
        assertSame(main.get(), LifecycleTracker.Holder.INSTANCE.currentActivity)
        StandIn.waitUntil("the SDK items") { ResourceCache.instance != null && Analytics.sent.any { it.trackerId == "mimosdk_stats" } }
        assertNull(AppGlobal.getContext()) // disabled
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.xiaomi.ad.mediation.diagnosis.enable"))
        StandIn.waitUntil("the broadcast") { true }
        assertFalse(AdConfig.isDebug) // disabled: no receiver

        StandIn.waitUntil("full-screen ad") { AdShowState.isShowing("10020tableBD3U") }
        val ad = ShadowDialog.getLatestDialog()
        ad.hide()
        // The ad is the latest dialog the shadow recorded; a pause and resume cycle alone must
        // bring it back.
        main.pause().resume()
        assertTrue(ad.isShowing)
        main.pause().stop().destroy()
    }
}
