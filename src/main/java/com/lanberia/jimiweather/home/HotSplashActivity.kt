/*
 * Splash screen shown on a warm return to the app. It inflates the splash layout and asks
 * WeatherAdHelper to show the splash placement in the ad container, with SplashAdListener
 * receiving the callbacks. It starts an AppID preload and writes the current time to MMKV. The
 * activity finishes on its second onResume.
 */
package com.lanberia.jimiweather.home

import android.annotation.SuppressLint
import android.os.Bundle
import com.tencent.mmkv.MMKV
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import shared.modules.ad.core.config.AdAppIdProvider
import shared.modules.app.databinding.SplashBinding
import shared.modules.app.listener.SplashAdListener
import app.init.BaseActivity

class HotSplashActivity : BaseActivity() {

    private lateinit var binding: SplashBinding
    private var hasResumed = false
    private var adHelper: WeatherAdHelper? = null

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A new activity instance always starts with a null helper, so one helper is created per
        // screen.
        if (adHelper == null) {
            adHelper = WeatherAdHelper()
        }
        val request = AdRequest().apply {
            container = binding.adContainer
            adId = "10020splashHKTW"
        }
        adHelper?.showAd(
            activity = this,
            request = request,
            callback = SplashAdListener(this)
        )
        // 触发 AppID 预拉取
        AdAppIdProvider.instance.preload()

        // Milliseconds since the epoch, under the same key SplashActivity writes, so both entry
        // screens reset the stored leave time.
        MMKV.defaultMMKV().encode("cache_key_leave_app_time", System.currentTimeMillis())
    }

    /**
     * Adds nothing to the default pause handling; unlike SplashActivity, hasResumed is not cleared
     * here.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A second resume is a return from another screen (the ad's landing page): the splash ends.
        if (hasResumed) {
            finish()
        } else {
            hasResumed = true
        }
        hasResumed = true
    }
}
