package com.lanberia.library.ad.adsdk.operation.splashview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanberia.library.ad.R

import common.library.base.ad.listener.OperationAdCallback

/**
 * Splash view with an image and a skip button. adListener and skipTimeText are public so the
 * countdown helpers can drive them.
 */
class OperationSplashView : FrameLayout {
    @JvmField
    var adListener: OperationAdCallback? = null
    private var splashImage: ImageView? = null
    private var skipLayout: LinearLayout? = null
    @JvmField
    var skipTimeText: TextView? = null

    constructor(context: Context) : super(context) {
        (LayoutInflater.from(context).inflate(R.layout.ad_view_custom_splash, this))?.let { view ->
            splashImage = view.findViewById<ImageView>(R.id.img_splash)
            skipLayout = view.findViewById<LinearLayout>(R.id.linear_skip)
            skipTimeText = view.findViewById<TextView>(R.id.tv_skip_time)
        }
        // adListener is read at tap time, so it may be assigned after construction.
        skipLayout?.setOnClickListener {
            adListener?.onAdDismiss()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        (LayoutInflater.from(context).inflate(R.layout.ad_view_custom_splash, this))?.let { view ->
            splashImage = view.findViewById<ImageView>(R.id.img_splash)
            skipLayout = view.findViewById<LinearLayout>(R.id.linear_skip)
            skipTimeText = view.findViewById<TextView>(R.id.tv_skip_time)
        }
        skipLayout?.setOnClickListener {
            adListener?.onAdDismiss()
        }
    }
}
