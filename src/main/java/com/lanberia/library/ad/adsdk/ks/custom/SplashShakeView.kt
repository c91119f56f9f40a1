/*
 * Shows a rocking shake icon and reports physical shakes of the phone to a callback. startShake
 * registers this view as an accelerometer listener and starts an endlessly repeating rotation of
 * the icon, and stopShake unregisters it and cancels the rotation. The sensor registration lasts
 * until stopShake is called. While registered, onSensorChanged calls the listener from
 * setShakeListener when any axis passes its threshold, at most once per 300 ms window.
 */
package com.lanberia.library.ad.adsdk.ks.custom

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.lanberia.library.ad.R

import kotlin.math.abs

class SplashShakeView: FrameLayout, SensorEventListener {
    private var shakeListener: (() -> Unit)? = null
    /**
     * Wall-clock millis of the last reported shake; starting at 0 means the first strong reading
     * is always reported.
     */
    private var lastShakeTime = 0L
    private var sensorManager: SensorManager? = null
    private var shakeImage: ImageView? = null
    private var animator: ValueAnimator? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_splash_shake_view, this)
        shakeImage = view.findViewById<ImageView>(R.id.img_shake)

        try {
            // If the service is missing, the cast throws and is caught, so sensorManager stays
            // null and startShake skips sensor registration.
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_view_splash_shake_view, this)
        shakeImage = view.findViewById<ImageView>(R.id.img_shake)

        try {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startShake() {
        try {
            sensorManager?.let {
                it.registerListener(
                    this,
                    sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cancelling the previous animator keeps repeated startShake calls from stacking several
        // rotations on the same image.
        animator?.cancel()

        // The values times 360 give a tilt of 0° to 72° and back to 0° over each 1000 ms cycle.
        animator = ValueAnimator.ofFloat(0f, 0.2f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                shakeImage?.apply {
                    // The pivot is recomputed on every frame, so the rotation stays centred even
                    // if the image is laid out after the animation starts.
                    pivotX = width / 2f
                    pivotY = height / 2f
                    rotation = value * 360
                }
            }
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopShake() {
        try {
            sensorManager?.unregisterListener(this)
            animator?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val values = event?.values
        if (values != null && values.size == 3) {
            val x = values[0]
            val y = values[1]
            val z = values[2]
            // Readings are in m/s², and the x axis has a lower bar than y and z: for example, x =
            // 7 triggers but y = 12 does not.
            if (abs(x) > 6 || abs(y) > 13 || abs(z) > 13) {
                // 两次甩动需大于300ms
                val sinceLastShake = System.currentTimeMillis() - lastShakeTime
                // Example: with the last shake at 1000 ms, a reading at 1250 ms (250) is ignored,
                // while one at 1301 ms (301) is reported and becomes the new base.
                if (sinceLastShake > 300) {
                    lastShakeTime = System.currentTimeMillis()
                    shakeListener?.invoke()
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored; the method is empty only to satisfy SensorEventListener.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Passing null stops shake reports without unregistering the sensor.
     */
    fun setShakeListener(listener: (() -> Unit)?) {
        shakeListener = listener
    }
}
