/*
 * Inflates activity_splash and exposes its root FrameLayout together with the ad_container child
 * looked up inside it.
 */
package shared.modules.app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jijia.jzweather.R

/**
 * activity_splash 的视图
 */
class SplashBinding(val root: FrameLayout, val adContainer: FrameLayout) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SplashBinding {
            // With a null parent the root's own layout params are not applied until the caller
            // attaches the view.
            val root = inflater.inflate(R.layout.activity_splash, null, false) as FrameLayout
            return SplashBinding(root, root.findViewById(R.id.ad_container))
        }
    }
}
