/*
 * Shared state for speaking a weather report: the speech engine, a media player and a playing
 * flag.
 */
package app.modules.weather.tts

import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * 天气语音播报：当前的 TTS 引擎和播放状态
 */
object TtsManager {

    var tts: TextToSpeech? = null
    var mediaPlayer: MediaPlayer? = null
    var isPlaying = false

    /**
     * 引擎初始化成功后播报
     */
    fun onTtsInit(voice: String, status: Int) {
        val speech = tts ?: return
        if (status == TextToSpeech.SUCCESS) {
            speech.language = Locale.CHINA
            // QUEUE_FLUSH drops anything still queued, so a new report replaces one already being
            // spoken.
            speech.speak(voice, TextToSpeech.QUEUE_FLUSH, null, "weather_voice")
        }
    }
}
