/*
 * Operation splash ad showing a Glide-loaded image, a skip button and a countdown text. showAd
 * stores the callback, makes image clicks report onAdClicked and launches a countdown flow in the
 * activity's lifecycleScope. The flow sets the text to "5" on start, writes each emitted tick into
 * the text and runs the dismiss callback through countDownFinish when it completes. The skip
 * button calls onAdDismiss directly on whatever adListener is stored at the time.
 */
package com.lanberia.library.ad.adsdk.operation.splashview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import com.lanberia.library.ad.R

import shared.modules.ad.core.callback.OperationAdCallback

class OperationSplashView : FrameLayout {
    /**
     * The helper callback classes read this field when they fire, not when they are created, so
     * they always reach the latest listener.
     */
    @JvmField
    var adListener: OperationAdCallback? = null
    private var splashImage: ImageView? = null
    private var skipLayout: LinearLayout? = null
    @JvmField
    var skipTimeText: TextView? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_custom_splash, this)
        splashImage = view.findViewById<ImageView>(R.id.img_splash)
        skipLayout = view.findViewById<LinearLayout>(R.id.linear_skip)
        skipTimeText = view.findViewById<TextView>(R.id.tv_skip_time)
        skipLayout?.setOnClickListener {
            adListener?.onAdDismiss()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_custom_splash, this)
        splashImage = view.findViewById<ImageView>(R.id.img_splash)
        skipLayout = view.findViewById<LinearLayout>(R.id.linear_skip)
        skipTimeText = view.findViewById<TextView>(R.id.tv_skip_time)
        skipLayout?.setOnClickListener {
            adListener?.onAdDismiss()
        }
    }

    /**
     * 运营开屏：图片与 5 秒跳过倒计时（跳过或倒计时结束时 onAdDismiss），点图片时 onAdClicked
     */
    fun showAd(activity: FragmentActivity, imageUrl: String?, listener: OperationAdCallback?) {
        // This is stored before the flow launches so the dismiss helper, which reads adListener,
        // reaches this listener.
        adListener = listener
        splashImage?.let { image ->
            Glide.with(image).load(imageUrl).into(image)
            // The click helper captures the listener parameter itself, so a later change to
            // adListener does not redirect image clicks.
            image.setOnClickListener { ShowAdClickCallback(listener).invoke() }
        }
        // onStart runs before the first emission and onEach once per tick. Because the flow is
        // launched in activity.lifecycleScope, it is cancelled when the activity is destroyed.
        flow { countDownEmit(5) }
            .onStart { countDownStart(ShowAdInitialText(this@OperationSplashView)) }
            .onCompletion { countDownFinish(it, ShowAdDismissCallback(this@OperationSplashView)) }
            .onEach { countDownTick(it, ShowAdTickListener(this@OperationSplashView)) }
            .launchIn(activity.lifecycleScope)
    }
}
