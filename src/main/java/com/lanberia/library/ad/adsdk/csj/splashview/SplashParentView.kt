/*
 * Hosts a splash ad view inside an inflated layout, runs a 5-to-0 countdown in a skip label, and
 * mutes the music stream while the ad shows. showAd stores the dismiss callback and launches the
 * countdown flow in the activity's lifecycle scope. It then adds the ad view, saves the
 * STREAM_MUSIC volume and sets it to zero. When the flow completes or is cancelled, the callback
 * fires and, one second later, restoreVolume puts back the saved level. The skip button cancels a
 * running countdown, or otherwise dismisses and restores directly.
 */
package com.lanberia.library.ad.adsdk.csj.splashview

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.lanberia.library.ad.R
import shared.modules.ad.core.callback.OperationAdCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * 展示带自定义倒计时的开屏广告，倒计时结束后回调关闭
 */
class SplashParentView : FrameLayout {

    /**
     * Inflates the splash layout, binds the container and skip views, and keeps adTimeTip as the
     * text appended after each countdown number.
     */
    constructor(context: Context, adTimeTip: String) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_sdk_splash, this)
        frameParent = view.findViewById(R.id.frame_splash_parent)
        skipLayout = view.findViewById(R.id.linear_skip)
        skipTimeView = view.findViewById(R.id.tv_skip_time)
        skipLayout?.setOnClickListener {
            // While the countdown runs, ending it dismisses and restores the volume (onCompletion).
            if (countdownJob?.isActive == true) {
                countdownJob?.cancel()
                return@setOnClickListener
            }
            dismissListener?.onAdDismiss()
            // Restoring waits one second after dismissal and uses whatever savedVolume holds then,
            // which is 0 if showAd never ran.
            Handler().postDelayed({
                restoreVolume(context, this)
            }, 1000)
        }
        countdownSuffix = adTimeTip
    }

    /**
     * Binds the same views and skip behaviour but leaves countdownSuffix empty, so the label shows
     * only the number.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_sdk_splash, this)
        frameParent = view.findViewById(R.id.frame_splash_parent)
        skipLayout = view.findViewById(R.id.linear_skip)
        skipTimeView = view.findViewById(R.id.tv_skip_time)
        skipLayout?.setOnClickListener {
            if (countdownJob?.isActive == true) {
                countdownJob?.cancel()
                return@setOnClickListener
            }
            dismissListener?.onAdDismiss()
            Handler().postDelayed({
                restoreVolume(context, this)
            }, 1000)
        }
    }

    /**
     * 容纳广告view的容器
     */
    private var frameParent: FrameLayout? = null

    /**
     * 跳过广告按钮
     */
    private var skipLayout: LinearLayout? = null
    private var skipTimeView: TextView? = null
    private var countdownSuffix = ""
    private var dismissListener: OperationAdCallback? = null
    private var countdownJob: Job? = null

    /**
     * 调出广告前的音量
     */
    private var savedVolume: Int = 0

    /**
     * 展示开屏广告
     * @param adView 要展示的广告view
     */
    fun showAd(activity: FragmentActivity, adView: View, dismissListener: OperationAdCallback?) {
        this.dismissListener = dismissListener
        val activityLifecycleScope = activity.lifecycleScope
        // Emits 5, 4, … 0 with a one-second delay after each value, so a full run lasts about six
        // seconds before completion.
        countdownJob = flow {
            for (i in 5 downTo 0) {
                emit(i)
                delay(1000L)
            }
        }.flowOn(Dispatchers.Default)
                .onStart {
                    skipTimeView?.text = "5"
                }
                .onCompletion {
                    // onCompletion also runs when the countdown is cancelled (skip, or the
                    // activity destroyed before it ends), so the dismiss callback fires once.
                    this@SplashParentView.dismissListener?.onAdDismiss()
                    Handler().postDelayed({
                        restoreVolume(activity, this@SplashParentView)
                    }, 1000)
                }.onEach {
                    // With suffix "s", the value 3 shows as "3s".
                    skipTimeView?.text = "$it$countdownSuffix"
                }.launchIn(activityLifecycleScope)
        frameParent?.addView(adView)
        //记录之前的音量值
        savedVolume = try {
            val mAudioManager: AudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        //静音
        try {
            val mAudioManager: AudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A flags value of 0 asks for no volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 复原之前广告关闭的音量
     */
    private fun SplashParentView.restoreVolume(context: Context, parentView: SplashParentView) {
        val preVolume = parentView.savedVolume
        try {
            val mAudioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preVolume, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
