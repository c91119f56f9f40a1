/*
 * Drives the splash placement end to end under Robolectric. Each test writes a placement config
 * into MMKV, shows the ad through WeatherAdHelper into a fresh FrameLayout on a LingQianActivity,
 * and reads the result from the views, the started intents, the audio and sensor shadows and the
 * list of callback events. The recorder turns each OperationAdCallback call into a short string,
 * so one assertion compares the whole sequence of show, click, dismiss and failure calls. The
 * operation countdown runs on the main looper and is advanced with idle, while the csj countdown
 * runs in real time and has to be waited for.
 */
package com.lanberia.library.ad.adsdk

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import com.lanberia.library.ad.R
import com.lanberia.library.ad.adsdk.csj.splashview.SplashParentView
import com.lanberia.library_weather.wnl.module.qian.LingQianActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import shared.modules.ad.core.callback.OperationAdCallback
import shared.modules.ad.core.config.AdAppIdProvider
import testsupport.StandIn
import java.time.Duration

/** The splash placement routed by the ad config to the operation, CSJ and KS splash views. */
@RunWith(RobolectricTestRunner::class)
class SplashViewsTest {

    /**
     * Shared by every show in a test; show clears it before each ad, so a list only ever holds the
     * callbacks of the latest ad.
     */
    private val events = mutableListOf<String>()
    private val recorder = object : OperationAdCallback {
        override fun onAdShow() { events += "show" }
        override fun onAdClicked() { events += "click" }
        override fun onAdDismiss() { events += "dismiss" }
        override fun onAdFailed(code: Int, message: String?) { events += "failed $code" }
    }
    private lateinit var host: LingQianActivity
    private lateinit var frame: FrameLayout

    @Before
    fun setUp() = StandIn.start()

    private fun show(place: String) {
        // The config maps the ad id to the placement JSON the test passes in, and the same id goes
        // into the AdRequest below, which ties the request to this placement.
        MMKV.defaultMMKV().encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG, """{"10020splashHKTW": $place}""")
        // A new host and frame are made on each call, so a second show in one test starts from an
        // empty container.
        host = Robolectric.buildActivity(LingQianActivity::class.java).setup().get()
        frame = FrameLayout(host)
        host.setContentView(frame)
        // Cleared after the host is set up and just before showAd, so only this ad's callbacks are
        // kept.
        events.clear()
        WeatherAdHelper().showAd(host, AdRequest().apply { adId = "10020splashHKTW"; container = frame }, recorder)
    }

    /**
     * Moves the main looper's virtual clock forward by ms and runs whatever fell due; for example,
     * idle(1000) takes the operation countdown from "5" to "4".
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Reads the countdown text from whichever splash is shown.
     */
    private fun skipText() = frame.findViewById<TextView>(R.id.tv_skip_time).text.toString()

    @Test
    fun operationSplashCountsDownAndItsLingqianClickOpensTheLotOfItsCode() {
        // The code "12" travels with the click into the lot page's "arg_code" extra and appears
        // there as the title 第十二签.
        val place = """{"ad_id": "splash", "platform": "operation", "operation": {"type": "lingqian", "code": "12"}}"""
        show(place)
        assertEquals(listOf("show"), events)
        assertEquals("5", skipText())
        idle(1000)
        assertEquals("4", skipText())

        // The lot opens over the splash, which counts down behind it.
        frame.findViewById<View>(R.id.img_splash).performClick()
        assertEquals(listOf("show", "click"), events)
        // One second passed before the click, so 6 more seconds reach 7 s, past the 5 s countdown;
        // the dismissal comes from the countdown's end, not from the click.
        idle(6000)
        assertEquals(listOf("show", "click", "dismiss"), events)
        val lot = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("12", lot.getStringExtra("arg_code"))
        // Building an activity from the started intent checks that its extra is enough to load the
        // lot.
        val page = Robolectric.buildActivity(LingQianActivity::class.java, lot).setup().get()
        val title = page.findViewById<TextView>(com.lanberia.library_weather.R.id.tv_qian_title)
        StandIn.waitUntil("the lot") { title.text == "第十二签" }
        assertEquals("中签", page.findViewById<TextView>(com.lanberia.library_weather.R.id.tv_qian_level).text)

        // Skipped, then the countdown ends: one dismissal.
        show(place)
        frame.findViewById<View>(R.id.linear_skip).performClick()
        idle(7000)
        assertEquals(listOf("show", "dismiss"), events)
    }

    @Test
    fun csjSplashWrapsTheSdkViewWithItsCountdownAndMutesTheMusicUntilASecondAfterTheSkip() {
        // Setting volume 7 first lets the later checks tell the mute (0) apart from the restore
        // (7).
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        show("""{"ad_id": "splash", "platform": "csj"}""")
        val parent = frame.getChildAt(0) as SplashParentView
        // The SDK's view is the single child of frame_splash_parent, under SplashParentView's own
        // countdown and skip controls.
        assertEquals(1, parent.findViewById<FrameLayout>(R.id.frame_splash_parent).childCount)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // This is awaited rather than idled because this countdown advances in real time, not on
        // the looper's clock; its text carries a trailing "s".
        StandIn.waitUntil("the countdown") { skipText() == "4s" }

        parent.findViewById<FrameLayout>(R.id.frame_splash_parent).getChildAt(0).performClick()
        parent.findViewById<View>(R.id.linear_skip).performClick()
        // The three events are show, the click on the SDK view, and the dismissal after the skip.
        StandIn.waitUntil("the countdown's end") { events.size == 3 }
        assertEquals(listOf("show", "click", "dismiss"), events)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The music stays muted until one second of looper time after the skip, then returns to
        // the level set at the start.
        idle(1000)
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The skip ended the countdown: it counts no further.
        val left = parent.findViewById<TextView>(R.id.tv_skip_time).text
        // Real time longer than one countdown step passes, then idle(0) runs anything posted in
        // the meantime.
        Thread.sleep(1500)
        idle(0)
        assertEquals(left, parent.findViewById<TextView>(R.id.tv_skip_time).text)
    }

    @Test
    fun ksSplashTakesAShakeOfTheAccelerometerAsAClickAtMostOnceIn300Ms() {
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is registered before show, so the ks splash has a sensor to listen on.
        sensors.addSensor(accelerometer)
        show("""{"ad_id": "splash", "platform": "ks"}""")
        // "摇一摇 了解更多" is white: the ad behind it is dark enough to read it.
        assertTrue(ColorUtils.calculateContrast(Color.WHITE, (frame.getChildAt(0).background as ColorDrawable).color) > 4.5)
        // Delivers one reading, as x, y and z in m/s², to every listener registered on the shadow.
        fun move(x: Float, y: Float, z: Float) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, z)).build())
        // Gravity lies along y with a slight tilt, which gives no click.
        move(0f, 9.8f, 3f) // holding the phone
        assertEquals(listOf("show"), events)
        // Sent back to back, these two readings give one click; the second reading alone gives
        // another click once 350 ms have passed, beyond the 300 ms window.
        move(0f, 20f, 0f)
        move(8f, 9.8f, 0f)
        assertEquals(listOf("show", "click"), events)
        Thread.sleep(350)
        move(8f, 9.8f, 0f)
        assertEquals(listOf("show", "click", "click"), events)

        // The skip must also unregister the shake listener, so no click can follow the dismissal.
        frame.findViewById<View>(com.jijia.jzweather.R.id.tv_splash_skip).performClick()
        assertTrue(sensors.listeners.isEmpty())
    }
}
