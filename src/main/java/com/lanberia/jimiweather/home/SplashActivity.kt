/*
 * Cold-start entry screen. It tracks widget and notification launches and gates everything behind
 * a privacy agreement dialog. After agreement it initialises the SDKs, fetches remote config and
 * rankings, and shows the splash ad. When the ad closes or fails, it opens city selection or
 * MainActivity. The hasResumed flag links the ad callbacks to the lifecycle, so navigation waits
 * until the screen is in the foreground.
 */
package com.lanberia.jimiweather.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.lanberia.library_weather.weather.city.SelectCityActivity
import com.jijia.jzweather.R
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import shared.modules.ad.core.callback.OperationAdCallback
import shared.modules.ad.core.config.AdAppIdProvider
import shared.modules.app.databinding.SplashBinding
import app.init.BaseActivity
import app.init.BaseApplication
import shared.modules.base.net.RetrofitFactory
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import shared.modules.base.ui.dialog.AgreementDialog
import shared.modules.base.ui.dialog.AgreementItem
import shared.modules.base.ui.dialog.SecondAgreeDialog
import app.modules.weather.AppConfig
import lib.core.weather.http.RankingRequestManager
import shared.modules.weather.api.WeatherApi
import shared.modules.weather.callback.RankingCallback
import com.core.weather.home.city.area.AreaHelper
import shared.modules.weather.ui.home.splash.config.OnConfigError
import shared.modules.weather.ui.home.splash.config.OnConfigLoaded
import shared.modules.weather.ui.home.splash.config.SplashRepository

class SplashActivity : BaseActivity() {

    private lateinit var binding: SplashBinding
    private var hasResumed = false
    private var adHelper: WeatherAdHelper? = null
    /**
     * Absent on a fresh install, so it reads as true (agreement pending). It is written false once
     * the user agrees in either dialog.
     */
    private val agreementKey = "sp_key_agreement"
    /**
     * Reads true until the first call to loadPermissionAndInitConfig stores false.
     */
    private val firstLoadAdConfigKey = "cache_key_first_load_ad_config"

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 记录来源：小组件 / 通知 进入 App 的启动场景（仅在已同意协议时统计）
        try {
            // A read failure is treated as already agreed, so launch tracking still runs.
            val isAgreementPending = try {
                MMKV.defaultMMKV().decodeBool(agreementKey, true)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (!isAgreementPending) {
                // Only these two actions produce an event. Any other action, or a null one, tracks
                // nothing.
                when (intent?.action) {
                    "from_widget" -> {
                        // 小组件进入应用
                        StatsTracker.track(
                            StatsEvent().apply {
                                eventId = "app_widget_click"
                            }
                        )
                    }
                    "from_notification" -> {
                        StatsTracker.track(
                            StatsEvent().apply {
                                eventId = "app_notification_click"
                            }
                        )
                    }
                    else -> {

                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Read again after the layout is set. A read failure here skips the dialog and goes
        // straight to loading.
        val isAgreementPending = try {
            MMKV.defaultMMKV().decodeBool(agreementKey, true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (isAgreementPending) {
            val agreements = listOf(
                AgreementItem(R.mipmap.base_ic_agreement_file, "存储控件", "用于语音播报和背景等"),
                AgreementItem(R.mipmap.base_ic_agreement_phone, "设备信息", "用于天气资讯推送等"),
                AgreementItem(R.mipmap.base_ic_agreenment_location, "定位信息", "用于提供定位城市天气等")
            )


            // Stays "" if the lookup throws, and becomes null if there is no application instance.
            var appName: String? = ""
            try {
                appName = BaseApplication.instance?.resources?.getString(R.string.app_name)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Declining does not close the app; it opens a second confirmation. Agreeing saves
            // false first, then calls initSdks, then loads config, so SDKs are ready before any
            // network or ad work starts.
            AgreementDialog(
                this,
                appName,
                agreements,
                onDisAgreement = {
                    showSecondAgreeDialog(this)
                },
                onAgreement = {
                    MMKV.defaultMMKV().encode(agreementKey, false)
                    BaseApplication.instance?.initSdks()
                    loadPermissionAndInitConfig()
                }
            ).show()
        } else {
            loadPermissionAndInitConfig()
        }

        // Same key as HotSplashActivity.
        MMKV.defaultMMKV().encode("cache_key_leave_app_time", System.currentTimeMillis())
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here lets navigateToMain tell that the activity is in the background,
        // for example while an ad landing page is open.
        hasResumed = false
    }

    override fun onResume() {
        super.onResume()
        // True here only if navigateToMain ran while the activity was paused. Example: the ad is
        // dismissed during a pause and sets the flag; the return to this screen then navigates.
        if (hasResumed) {
            navigateToMain()
        }
        hasResumed = true
    }

    /** 拉取远端配置，并按是否首次加载广告配置决定开屏广告的展示时机。 */
    private fun loadPermissionAndInitConfig() {
        // 联网拉取远端配置
        val repository = SplashRepository.getInstance()
        // Creates the API lazily on first use and reuses it afterwards.
        if (WeatherApi.api == null) {
            WeatherApi.api = RetrofitFactory.create(WeatherApi::class.java, "https://api.weather.example")
        }
        // The request runs on the io scheduler, and its result or error is delivered on the main
        // thread to handlers that store it in the repository.
        WeatherApi.api!!.fetchConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OnConfigLoaded(repository), OnConfigError(repository))

        RankingRequestManager.Loader.load().refresh().addCallback(RankingCallback())

        val isFirstAdConfigLoad = try {
            MMKV.defaultMMKV().decodeBool(firstLoadAdConfigKey, true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // On first launch the ad waits until AppIDs are ready. Later launches show the ad at once
        // and refresh the AppIDs in the background. The flag is saved before waiting, so even an
        // interrupted first launch counts as done.
        if (isFirstAdConfigLoad) {
            MMKV.defaultMMKV().encode(firstLoadAdConfigKey, false)
            AdAppIdProvider.instance.runWhenReady {
                showSplashAd()
            }
        } else {
            showSplashAd()
            AdAppIdProvider.instance.preload()
        }
    }

    /** 展示开屏广告；关闭或展示失败后跳转。 */
    private fun showSplashAd() {
        // The helper may already exist when loadPermissionAndInitConfig runs again after the
        // second dialog.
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
            callback = object : OperationAdCallback {
                override fun onAdShow() {}
                override fun onAdClicked() {}
                // Both dismissal and failure lead to the same navigation, so the user leaves the
                // splash screen either way.
                override fun onAdDismiss() {
                    navigateToMain()
                }
                override fun onAdFailed(code: Int, message: String?) {
                    navigateToMain()
                }
            }
        )
    }

    /** 拒绝协议后的二次确认弹窗。 */
    private fun showSecondAgreeDialog(splashActivity: SplashActivity) {
        var appName: String? = ""
        try {
            appName = BaseApplication.instance?.resources?.getString(R.string.app_name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Quitting finishes the splash screen. Agreeing repeats the first dialog's steps in the
        // same order.
        SecondAgreeDialog(
            activity = splashActivity,
            appName = appName,
            onQuit = { splashActivity.finish() },
            onAgree = {
                MMKV.defaultMMKV().encode(agreementKey, false)
                BaseApplication.instance?.initSdks()
                splashActivity.loadPermissionAndInitConfig()
            }
        ).show()
    }

    private fun navigateToMain() {
        // When the activity is not in the foreground, it only sets the flag so the next onResume
        // performs the navigation.
        if (hasResumed) {
            if (AppConfig.is_weather_app) {
                // 若未添加过城市，引导至 SelectCityActivity
                val areaCityList = AreaHelper.cityList()
                // A null or empty saved city list sends the user to city selection with
                // arg_from_splash true; otherwise MainActivity opens.
                if (areaCityList.isNullOrEmpty()) {
                    val intent = Intent(this, SelectCityActivity::class.java)
                    intent.putExtra("arg_from_splash", true)
                    startActivity(intent)
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
            // Finishing after starting the next screen keeps the splash screen off the back stack.
            finish()
        } else {
            hasResumed = true
        }
    }

}
