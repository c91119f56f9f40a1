/*
 * Checks that coming back from the background starts HotSplashActivity only once the agreement key
 * holds false and the stored leave time is far enough back. backAfter stops and restarts one
 * activity, backdating the leave time by the given millis, and returns what the app then started.
 */
package shared.modules.ad.core.lifecycle

import android.content.Intent
import app.init.BaseApplication
import com.lanberia.library_weather.wnl.module.qian.LingQianActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdLifecycleCallbacksTest {

    private val app = RuntimeEnvironment.getApplication() as BaseApplication
    private val screen = Robolectric.buildActivity(LingQianActivity::class.java).setup()

    private fun backAfter(backgroundMillis: Long): Intent? {
        screen.pause().stop()
        // This is written between stop and restart, so the restart reads a leave time of now minus
        // backgroundMillis; for example, 60_000 means a minute away.
        MMKV.defaultMMKV().encode("cache_key_leave_app_time", System.currentTimeMillis() - backgroundMillis)
        screen.restart().resume()
        // Robolectric hands back each started intent once, or null when none is pending.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun hotSplashOnlyAfterTheBackgroundTimeAndTheAgreement() {
        assertNull(backAfter(60_000L)) // agreement still pending

        MMKV.defaultMMKV().encode(app.agreementKey, false)
        // Five seconds away starts nothing, while sixty seconds does, so the threshold lies
        // somewhere between the two.
        assertNull(backAfter(5_000L))
        assertEquals("com.lanberia.jimiweather.home.HotSplashActivity", backAfter(60_000L)?.component?.className)
    }
}
