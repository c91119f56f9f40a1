/*
 * Tests the service that speaks the selected city's cached weather and shows it in a foreground
 * notification. The SpeakingTextToSpeech shadow gives TextToSpeech an isSpeaking that follows
 * speak, stop and the end of the utterance, so a second start during speech can be tested as a
 * stop. The weather is read from MMKV under "<city>_cache_key_weather_notification_widget".
 * Without a selected city or that entry, the notification shows the fallback text and no engine is
 * created.
 */
package com.lanberia.library_weather.nofitication

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.modules.weather.tts.TtsManager
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTextToSpeech
import testsupport.StandIn

/** The host's engine reports speaking from speak() until stop() or the utterance's end (Robolectric's leaves it to the unbound engine). */
@Implements(TextToSpeech::class)
class SpeakingTextToSpeech : ShadowTextToSpeech() {
    @RealObject private lateinit var engine: TextToSpeech
    private var speaking = false

    @Implementation
    override fun speak(text: CharSequence?, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
        // Taken before the call below, because setting a listener on the engine replaces the one
        // this getter returns.
        val listener = utteranceProgressListener
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) = listener.onStart(id)
            // The end of the utterance clears the flag after the service's own listener has run.
            override fun onDone(id: String?) = listener.onDone(id).also { speaking = false }
            @Deprecated("") override fun onError(id: String?) = listener.onError(id)
        })
        speaking = true
        return super.speak(text, queueMode, params, utteranceId)
    }

    /**
     * stop clears the flag as well, so a stopped engine no longer reports speaking.
     */
    @Implementation
    override fun stop(): Int = super.stop().also { speaking = false }

    @Implementation
    fun isSpeaking() = speaking
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeakingTextToSpeech::class])
class WeatherTTSpeechServiceTest {

    @Before
    fun setUp() = StandIn.start()

    // Started as the weather notification's voice button starts it.
    private fun startService() = Robolectric.buildService(
        WeatherTTSpeechService::class.java, Intent().setAction("action_notification")
    ).create().startCommand(0, 1)

    /**
     * The name serves as id, name and full name, which is enough for the cache key built from the
     * area name.
     */
    private fun city(name: String) = AreaEntity().apply { areaId = name; areaName = name; areaFullName = name }

    @Test
    fun speaksSelectedCityInForegroundAndSecondStartStops() {
        // selectedArea picks the city whose cache entry the service reads.
        AreaHelper.selectedArea.value = city("上海市")
        MMKV.defaultMMKV().encode("上海市_cache_key_weather_notification_widget",
            """{"weather":"多云","temperature":"26","voice":"上海市今天多云，26度"}""")
        val controller = startService()
        val tts = TtsManager.tts!!
        // The service creates the engine when it starts; its init is then reported by hand as a
        // success, which leads to the cached voice text being spoken.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("上海市今天多云，26度", shadowOf(tts).lastSpokenText)

        // The engine reports the start, the listener hands it to the main thread; the end stays queued.
        shadowOf(Looper.getMainLooper()).runOneTask()
        shadowOf(Looper.getMainLooper()).runOneTask()
        // The notification's title is the city, and its text joins the weather and the temperature
        // with "℃".
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("上海市", shadowOf(notification).contentTitle)
        assertEquals("多云 26℃", shadowOf(notification).contentText)

        // A second start during speech stops the engine but leaves the same instance in
        // TtsManager.
        controller.startCommand(0, 2)
        assertTrue(shadowOf(tts).isStopped)
        assertSame(tts, TtsManager.tts)
    }

    @Test
    fun withoutCityOrCachedWeatherShowsFallbackAndSpeaksNothing() {
        // No city is selected yet, so this first start has nothing to read.
        val noCity = startService().get()
        AreaHelper.selectedArea.value = city("北京市")
        // A city with no cache entry behaves the same way, and both show the fallback text
        // "正在获取天气信息" (fetching weather information).
        val noCache = startService().get()
        listOf(noCity, noCache).forEach {
            assertEquals("正在获取天气信息", shadowOf(shadowOf(it).lastForegroundNotification).contentText)
        }
        // Neither start created an engine.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
    }
}
