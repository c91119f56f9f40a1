/*
 * Plays one looping weather animation in a view and stops and hides its animated siblings.
 */
package lib.ui.anim.lottie

import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.lanberia.library_weather.R

object WeatherAnimUtils {

    /**
     * 在给定的动画层播放天气动画，并隐藏同层的另一个
     */
    fun playWeatherAnim(view: LottieAnimationView?, weatherCode: Int, isNight: Boolean) {
        view ?: return
        // Codes 9 to 14 pick rain, 15 to 18 pick snow, and the listed codes pick cloudy; all
        // others pick clear or night. For example, code 20 at night plays the night animation.
        val anim = when (weatherCode) {
            in 9..14 -> R.raw.anim_weather_rain
            in 15..18 -> R.raw.anim_weather_snow
            3, 4, 5, 22, 25, 26, 27 -> R.raw.anim_weather_cloudy
            else -> if (isNight) R.raw.anim_weather_night else R.raw.anim_weather_clear
        }
        (view.parent as? ViewGroup)?.let { parent ->
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // Every other animation view in the same parent is stopped and hidden, so only one
                // plays per layer. A view with no ViewGroup parent skips this step.
                if (child !== view && child is LottieAnimationView) {
                    child.cancelAnimation()
                    child.visibility = View.GONE
                }
            }
        }
        view.visibility = View.VISIBLE
        view.setAnimation(anim)
        // A repeat count of -1 makes the animation loop forever.
        view.repeatCount = -1
        view.playAnimation()
    }
}
