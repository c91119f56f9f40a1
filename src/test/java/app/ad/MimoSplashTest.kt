/*
 * Robolectric tests for the splash placement when the ad place config in MMKV routes it to the
 * mimo platform, with answers served by the server that StandIn.start launches. show writes that
 * config, hosts a fresh container in LingQianActivity, calls WeatherAdHelper.showAd and waits for
 * the first callback. Tests then advance the main looper clock with idle to drive the countdown,
 * fade-out and click handling, and read Analytics.sent for tracked events.
 */
package app.ad

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ad.splash.controller.SplashAdImpl
import app.ad.cache.ResourceCache
import app.modules.ad.core.state.AdShowState
import app.modules.base.init.StartupTasks
import com.lanberia.library.ad.R
import com.lanberia.library_weather.wnl.module.qian.LingQianActivity
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo
import com.miui.zeus.mimo.sdk.view.WebViewActivity
import com.tencent.mmkv.MMKV
import com.xiaomi.analytics.AdAction
import com.xiaomi.analytics.Analytics
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.modules.ad.core.callback.OperationAdCallback
import shared.modules.ad.core.config.AdAppIdProvider
import testsupport.StandIn
import java.time.Duration

/** The splash placement routed to the app's own Mimo code by the ad config, against the stand-in ad server. */
@RunWith(RobolectricTestRunner::class)
class MimoSplashTest {

    /**
     * Records callbacks as short strings in call order, so a test can assert a whole sequence such
     * as show then dismiss.
     */
    private class Recorder : OperationAdCallback {
        val events = mutableListOf<String>()
        override fun onAdShow() { events += "show" }
        override fun onAdClicked() { events += "click" }
        override fun onAdDismiss() { events += "dismiss" }
        override fun onAdFailed(code: Int, message: String?) { events += "failed $code" }
    }

    private val recorder = Recorder()
    private lateinit var container: FrameLayout
    private lateinit var host: LingQianActivity

    @Before
    fun setUp() {
        StandIn.start()
        // Analytics.sent and AdShowState.showing are shared static state; clearing them lets each
        // test start with no events and no placement marked as showing.
        Analytics.sent.clear()
        AdShowState.showing.clear()
        StartupTasks.run() // the image cache
        // The resource cache appears asynchronously, and show relies on it, so setUp blocks until
        // it exists.
        StandIn.waitUntil("the resource cache") { ResourceCache.instance != null }
    }

    private fun show(upId: String) {
        // up_id selects which answer the server gives: mimo_splash_1 leads to a shown ad and
        // mimo_splash_empty to the 2001 failure, as the tests below use them.
        MMKV.defaultMMKV().encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG,
            """{"10020splashHKTW": {"ad_id": "splash", "platform": "mimo", "up_id": "$upId"}}""")
        host = Robolectric.buildActivity(LingQianActivity::class.java).setup().get()
        container = FrameLayout(host)
        host.setContentView(container)
        WeatherAdHelper().showAd(host, AdRequest().apply { adId = "10020splashHKTW"; this.container = this@MimoSplashTest.container }, recorder)
        // Waits for the first callback of either kind, so show returns after a shown ad and after
        // a failure alike.
        StandIn.waitUntil("the splash") { recorder.events.isNotEmpty() }
    }

    /**
     * Ids are looked up by name at runtime against the host's package.
     */
    private fun view(name: String): View = container.findViewById(host.resources.getIdentifier(name, "id", host.packageName))
    private fun text(name: String) = (view(name) as TextView).text.toString()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun sent(event: String) = Analytics.sent.firstOrNull { it.action.params["e"] == event }

    @Test
    fun rendersTheServersAdFromTheCachedImageCountsDownAndFadesOutAfterFiveSeconds() {
        show("mimo_splash_1")
        assertEquals(listOf("show"), recorder.events)
        assertEquals("广告", text("mimo_splash_dsp"))
        assertEquals("晴天日历", text("mimo_splash_brand"))
        assertEquals("每天看黄历，出行早知道", text("mimo_splash_summary"))
        assertEquals("立即下载", text("mimo_splash_download_btn"))
        assertEquals(View.VISIBLE, view("mimo_splash_five_elements").visibility)
        // The skip label reads 跳过 followed by the seconds left; that number is kept so the test
        // can check it has dropped after two seconds.
        val left = text("mimo_splash_skip_count_down").removePrefix("跳过 ").toInt()
        val image = System.getProperty("weather.api.base") + "union/img/ad_splash.png"
        assertNotNull(ResourceCache.instance!!.getLocalPath(image, false))
        assertTrue(AdShowState.isShowing("10020splashHKTW"))

        idle(2000)
        assertTrue(text("mimo_splash_skip_count_down").removePrefix("跳过 ").toInt() < left)
        // 2000 plus 5000 ms passes the five-second display, so dismiss has fired and the placement
        // is no longer marked as showing. 300 ms more lets the fade-out finish, after which the
        // container is emptied and hidden.
        idle(5000)
        assertEquals(listOf("show", "dismiss"), recorder.events)
        assertFalse(AdShowState.isShowing("10020splashHKTW"))
        idle(300)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun anEmptyOrFailedAnswerIsReportedOnce() {
        show("mimo_splash_empty")
        // The short sleep lets background work deliver the answer. Idling six seconds past the
        // display time shows that no second callback arrives.
        Thread.sleep(200)
        idle(6000)
        assertEquals(listOf("failed 2001"), recorder.events)

        val base = System.getProperty("weather.api.base")
        // Port 1 on the loopback address refuses the connection, which is reported as failed -1.
        // The old base is restored in finally so a failing show cannot leave later tests pointed
        // at it.
        System.setProperty("weather.api.base", "http://127.0.0.1:1/")
        try {
            recorder.events.clear()
            show("mimo_splash_1")
        } finally {
            System.setProperty("weather.api.base", base)
        }
        Thread.sleep(200)
        idle(6000)
        assertEquals(listOf("failed -1"), recorder.events)
    }

    @Test
    fun anAdWithoutItsImageOrContainerIsReportedAsFailed() {
        // An empty BaseAdInfo with no container is reported as 3001 through MimoSplashListener
        // under the placement id.
        SplashAdImpl().apply { listener = MimoSplashListener("10020splashHKTW", recorder) }.showAd(BaseAdInfo())
        idle(0)
        assertEquals(listOf("failed 3001"), recorder.events)
    }

    @Test
    fun aTapIsTrackedOnceAndClosesTheSplashAFiveElementLinkOpensTheWebPage() {
        show("mimo_splash_1")
        val links = view("mimo_splash_five_elements") as ViewGroup
        links.getChildAt(2).performClick() // 隐私
        val page = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://ad.example/app/privacy", page.getStringExtra("load_url"))

        // Two taps in a row yield one click and one dismiss: the first tap closes the splash, and
        // Analytics records a single CLICK.
        view("mimo_splash_download_btn").performClick()
        view("mimo_splash_brand").performClick()
        idle(0)
        assertEquals(listOf("show", "click", "dismiss"), recorder.events)
        StandIn.waitUntil("the click") { sent("CLICK") != null }
        assertEquals(1, Analytics.sent.count { it.action.params["e"] == "CLICK" })
    }

    @Test
    fun eventsGoToAnalyticsWithTheirMonitorUrlsAndClickPlaceholdersFilledIn() {
        show("mimo_splash_1")
        StandIn.waitUntil("the view event") { sent("VIEW") != null }
        val viewed = sent("VIEW")!!
        assertEquals("mimosdk_adfeedback", viewed.trackerId)
        assertEquals("sdk.union.mimo", viewed.configKey)
        assertEquals("pb-10001", viewed.action.params["ex"])
        assertEquals(host.packageName, viewed.action.params["pn"])
        assertEquals(listOf("https://monitor.example/view?id=10001"), (viewed.action as AdAction).monitors)

        val width = container.getChildAt(0).width
        view("mimo_splash_background").performClick()
        StandIn.waitUntil("the click event") { sent("CLICK") != null }
        // performClick carries no touch point, so the click monitor's s parameter records x as 0,
        // with w equal to the width of the ad view in the container.
        val monitor = Uri.parse((sent("CLICK")!!.action as AdAction).monitors.single())
        val s = JSONObject(monitor.getQueryParameter("s")!!)
        assertEquals(width.toString(), s.getString("w"))
        assertEquals("0", s.getString("x"))
        assertEquals("-999", s.getString("k"))

        recorder.events.clear()
        show("mimo_splash_1")
        // Tapping the skip label closes the ad: a CLOSE event is tracked and dismiss is the last
        // callback.
        view("mimo_splash_skip_count_down").performClick()
        StandIn.waitUntil("the close event") { sent("CLOSE") != null }
        assertEquals("dismiss", recorder.events.last())
    }
}
