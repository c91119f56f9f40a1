/*
 * A started service that toggles spoken weather for the selected area. On each start it reads that
 * area's cached weather from MMKV. If none is speaking, it builds a new TextToSpeech engine for
 * the cached voice text. If TtsManager's engine is already speaking, it stops it and any playing
 * media player. The foreground notification and widgets are refreshed through the progress
 * listener, or at once when stopping. With no area or no cache, a fallback notification is posted
 * instead. Afterwards a stats event is recorded based on the intent action.
 */
package com.lanberia.library_weather.nofitication

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.speech.tts.TextToSpeech
import app.init.BaseApplication
import com.core.weather.widget.updater.WidgetUpdater
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.tencent.mmkv.MMKV
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import app.modules.base.json.JsonUtils
import com.core.weather.notification.WeatherNotificationFactory
import com.core.weather.notification.FallbackNotificationFactory
import app.modules.weather.tts.TtsProgressListener
import app.modules.weather.tts.TtsManager
import com.core.weather.home.city.area.AreaHelper

/**
 * 天气TTS播放服务
 */
class WeatherTTSpeechService : Service() {
    /**
     * Started only; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 指标上报（区分调用来源）
        // 先调用到前台服务
        AreaHelper.getSelectedArea()?.apply area@{
            // The key is the area's full name plus a fixed suffix, so each area has its own cached
            // entry.
            areaFullName?.let { fullName ->
                val cache = try {
                    MMKV.defaultMMKV().decodeString(fullName + "_cache_key_weather_notification_widget", null)
                } catch (e: Exception) {
                    // A read error is logged and treated like a missing entry.
                    e.printStackTrace()
                    null
                }
                // A missing or empty cache yields null, which leads to the fallback notification
                // below.
                if (cache.isNullOrEmpty()) null else JsonUtils.fromJson(cache, DTOWidgetAndNotificationWeather::class.java)
            }?.apply dto@{
                // 开始播放语音
                val voiceText = voice
                // Used for both listener callbacks and on stop; each call re-posts the foreground
                // notification and refreshes widgets.
                val updateNotification: () -> Unit = {
                    // 显示前台服务
                    showForegroundNotification(this@area, this@dto)
                    WidgetUpdater.update(this@area, this@dto)
                }
                // Shared across starts; whether it is speaking decides if this start plays or
                // stops, so repeated starts act as a toggle.
                val speech = TtsManager.tts
                if (speech == null || !speech.isSpeaking) {
                    // With no voice text, nothing plays and this branch posts no notification.
                    if (voiceText != null) {
                        // A new engine is built on each play; speech begins in
                        // TtsManager.onTtsInit once the engine reports its init status.
                        TextToSpeech(BaseApplication.instance) { status -> TtsManager.onTtsInit(voiceText, status) }.apply {
                            // Stored so that a later start can see it speaking and stop it.
                            TtsManager.tts = this
                            // The same lambda fills both callback slots of TtsProgressListener.
                            setOnUtteranceProgressListener(
                                TtsProgressListener(BaseApplication.instance, updateNotification, updateNotification)
                            )
                        }
                    }
                } else {
                    // 正在播放时停止播放
                    speech.stop()
                    val player: MediaPlayer? = TtsManager.mediaPlayer
                    // Only a player that is currently playing is stopped.
                    if (player != null && player.isPlaying) {
                        player.stop()
                    }
                    TtsManager.isPlaying = false
                    updateNotification()
                }
            } ?: run {
                // 显示前台服务
                FallbackNotificationFactory().create(1000)?.apply {
                    // Uses the same ID, 1000, as the weather notification, so each one replaces
                    // the other in the same slot.
                    startForeground(1000, this)
                }
            }
        } ?: run {
            // 显示前台服务
            FallbackNotificationFactory().create(1000)?.apply {
                startForeground(1000, this)
            }
        }
        // Runs after the playback toggle; null or other actions record nothing.
        when (intent?.action) {
            "action_notification" -> {
                // 事件：通知栏语音播放事件
                StatsTracker.track(StatsEvent().apply {
                    this.eventId = "app_notification_voice_click"
                })
            }
            "action_widget" -> {
                // 事件：Widget语音播放事件
                StatsTracker.track(StatsEvent().apply {
                    this.eventId = "app_widget_voice_click"
                })
            }
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showForegroundNotification(
        selectedArea: AreaEntity,
        weatherDTO: DTOWidgetAndNotificationWeather
    ) {
        // 适配通知
        WeatherNotificationFactory().create(selectedArea, weatherDTO, 1000)?.run {
            startForeground(1000, this)
        }
    }
}
