/*
 * A FrameLayout that inflates its layout into itself when constructed and keeps the four child
 * views in a Binding. appStyle, weatherCode and dayNight hold −1 until a caller sets them.
 */
package com.lanberia.library_weather.weather.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.lanberia.library_weather.R

/**
 * 天气页背景：静态图片或两层交替的动画；记住当前的风格、天气和昼夜，相同时不重绘
 */
class WeatherTabBg(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class Binding(val imgBg: ImageView, val relLottieBg: View, val lottieBgFirst: LottieAnimationView, val lottieBgSecond: LottieAnimationView)

    var binding: Binding? = null
    var appStyle = -1
    var weatherCode = -1
    var dayNight = -1

    init {
        // With attachToRoot true, the views go under this FrameLayout and inflate returns this, so
        // the lookups search this view's tree. A missing id fails the non-null check on Binding's
        // parameters.
        val view = LayoutInflater.from(context).inflate(R.layout.view_weather_tab_bg, this, true)
        binding = Binding(
            view.findViewById(R.id.img_bg),
            view.findViewById(R.id.rel_lottie_bg),
            view.findViewById(R.id.lottie_bg_first),
            view.findViewById(R.id.lottie_bg_second)
        )
    }
}
