/*
 * Runs the weather tab: a swipeable pager with one WeatherPageFragment per saved city, a title
 * bar, a no-city panel and a shared background view. onCreateView builds WeatherTabBinding by
 * hand, and onViewCreated wires the pager, the click handlers and two LiveData observers. The
 * city-list observer rebuilds every page and gives each one callbacks through which it drives the
 * background, the title mask alpha, the pager's swipe lock and the status-bar style. The
 * selected-area observer updates the title and moves the pager to the matching page. Location
 * permission and service state are checked on view creation, on resume and on clicks, leading to
 * permission or service dialogs or to LocationViewModel locating, while one title ad is reloaded
 * whenever the view is created or the tab is shown again.
 */
package com.lanberia.library_weather.weather.tab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ChangeListener
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.TouchState
import com.lanberia.library_ui.viewpager.EnableScrollViewPager
import com.lanberia.library_ui.viewpager.ViewPagerIndicator
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.SlidingMenuCityActivity
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.widget.WeatherTabBg
import com.lanberia.library_weather.wnl.module.share.WnlShareActivity
import com.tencent.mmkv.MMKV

import app.ad.AdRequest
import app.ad.WeatherAdHelper
import app.ad.callback.TemplateAdCallback
import app.init.BaseFragment
import app.modules.weather.AppConfig
import lib.core.weather.databinding.WeatherTabBinding
import app.shared.weather.dialog.DialogHelper
import app.shared.weather.dialog.LocationPermissionDialog
import app.shared.weather.dialog.LocationServiceDialog
import com.core.weather.home.city.area.AreaHelper
import weather.page.PageSelectListener
import weather.page.WeatherPageFragment
import weather.page.requestLocationPermission
import lib.core.weather.feature.page.adapter.WeatherPagerAdapter
import lib.core.weather.feature.page.viewmodel.WeatherViewModel
import lib.ui.anim.lottie.WeatherAnimUtils

import permissions.dispatcher.PermissionUtils.hasSelfPermissions
import permissions.dispatcher.PermissionUtils.verifyPermissions

class WeatherTabFragment : BaseFragment() {
    /**
     * Set only by onCreateView, so every later access goes through safe calls and quietly does
     * nothing while it is null.
     */
    private var binding: WeatherTabBinding? = null

    /**
     * Obtained in onCreate with this fragment as owner, so it outlives view recreation and its
     * areaList is observed again in each onViewCreated.
     */
    private var viewModel: WeatherViewModel? = null
    /**
     * Built on childFragmentManager in onViewCreated; onCitiesChanged replaces its whole fragment
     * list rather than editing single pages.
     */
    private var pagerAdapter: WeatherPagerAdapter? = null

    // 是否是深色字体状态栏
    private var isStatusBarDark: Boolean = false

    // 定位提示弹窗
    private var locationPermissionDialog: LocationPermissionDialog? = null
    /**
     * Like the permission dialog, only one instance is kept: a showing one is dismissed before a
     * new one replaces it.
     */
    private var locationServiceDialog: LocationServiceDialog? = null

    /**
     * Created lazily by loadAd and then reused for every later load.
     */
    private var adHelper: WeatherAdHelper? = null

    /**
     * Permission snapshot taken at the end of onViewCreated and raised to true in onResume;
     * onResume compares against it so locating starts only on the change from denied to granted.
     */
    private var hasLocationPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment, not the activity, so other screens get their own
        // WeatherViewModel.
        viewModel = ViewModelProvider(this)[WeatherViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_weather_tab, container, false)
        // 依次查找控件，缺失时抛出带资源名的异常
        var viewId = R.id.bt_retry_location
        // viewId is reassigned before each lookup, so when any findViewById returns null and
        // return@run leaves the block, viewId still holds the failing ID and the code after the
        // block names it in the exception.
        run {
            val btRetryLocation = view.findViewById<Button>(viewId) ?: return@run
            viewId = R.id.bt_select_city_with_user
            val btSelectCityWithUser = view.findViewById<Button>(viewId) ?: return@run
            viewId = R.id.dot_indicator
            val dotIndicator = view.findViewById<ViewPagerIndicator>(viewId) ?: return@run
            viewId = R.id.frame_title_ad
            val frameTitleAd = view.findViewById<FrameLayout>(viewId) ?: return@run
            viewId = R.id.img_add_city
            val imgAddCity = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_city_location
            val imgCityLocation = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_share
            val imgShare = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.linear_city
            val linearCity = view.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = R.id.rel_city_container
            val relCityContainer = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.rel_news_title
            val relNewsTitle = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.rel_no_city
            val relNoCity = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.rel_title
            val relTitle = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.tv_city
            val tvCity = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_location_tips
            val tvLocationTips = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_news_city_title
            val tvNewsCityTitle = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_title_tips
            val tvTitleTips = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_weather_back
            val tvWeatherBack = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.view_mask
            val viewMask = view.findViewById<View>(viewId) ?: return@run
            viewId = R.id.view_page_weather
            val viewPage = view.findViewById<EnableScrollViewPager>(viewId) ?: return@run
            viewId = R.id.weather_status_bar_view
            val weatherStatusBar = view.findViewById<View>(viewId) ?: return@run
            viewId = R.id.weather_tab_bg
            val weatherTabBg = view.findViewById<WeatherTabBg>(viewId) ?: return@run
            viewId = R.id.wnl_status_bar_view
            val wnlStatusBar = view.findViewById<View>(viewId) ?: return@run
            // The cast needs the inflated root to be a RelativeLayout; any other root type makes
            // this line throw ClassCastException instead of the missing-view exception.
            binding = WeatherTabBinding(
                view as RelativeLayout,
                btRetryLocation,
                btSelectCityWithUser,
                dotIndicator,
                frameTitleAd,
                imgAddCity,
                imgCityLocation,
                imgShare,
                linearCity,
                relCityContainer,
                relNewsTitle,
                relNoCity,
                relTitle,
                tvCity,
                tvLocationTips,
                tvNewsCityTitle,
                tvTitleTips,
                tvWeatherBack,
                viewMask,
                viewPage,
                weatherStatusBar,
                weatherTabBg,
                wnlStatusBar
            )
            // Returning here skips the throw below; control only reaches the throw when a lookup
            // fails.
            return binding?.root
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applied before the pager exists, so the status bar starts from the current
        // isStatusBarDark value, which is false on first creation.
        updateStatusBar()

        pagerAdapter = WeatherPagerAdapter(childFragmentManager)
        binding?.viewPageWeather?.addOnPageChangeListener(PageSelectListener())
        binding?.viewPageWeather?.adapter = pagerAdapter

        // Bound after the adapter is set; onCitiesChanged later calls notifyDataChanged on the
        // indicator when pages change.
        binding?.dotIndicator?.setupWithViewPager(binding?.viewPageWeather)
        binding?.tvCity?.isSelected = true
        binding?.tvNewsCityTitle?.isSelected = true
        binding?.tvWeatherBack?.setOnClickListener(this::onBackToTopClick)
        binding?.tvCity?.setOnClickListener(this::onCityNameClick)
        binding?.imgAddCity?.setOnClickListener(this::onAddCityClick)
        binding?.imgShare?.setOnClickListener { onShareClick(it) }
        binding?.tvTitleTips?.setOnClickListener(this::onTitleTipsClick)
        binding?.btRetryLocation?.setOnClickListener(this::onCityPickerClick)
        binding?.btSelectCityWithUser?.setOnClickListener(this::onSelectCityWithUserClick)

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered afresh each time the view is recreated.
        viewModel?.areaList?.observe(viewLifecycleOwner, this::onCitiesChanged)
        // Sets the no-city panel from the stored count straight away, before the first areaList
        // value reaches onCitiesChanged.
        if (AreaHelper.cityCount() == 0) {
            binding?.relNoCity?.visibility = View.VISIBLE
        } else {
            binding?.relNoCity?.visibility = View.GONE
        }
        AreaHelper.selectedArea.observe(viewLifecycleOwner, this::onSelectedAreaChanged)

        // With no selected area the title instead offers "locate now" when permission and location
        // service are both on, otherwise manual city choice; onSelectedAreaChanged repeats this
        // rule for null.
        if (AreaHelper.selectedArea.value == null) {
            activity?.also {
                if (hasSelfPermissions(it, "android.permission.ACCESS_FINE_LOCATION") && isLocationServiceEnabled(it)) {
                    binding?.tvCity?.text = "立即定位"
                } else {
                    binding?.tvCity?.text = "手动选择城市"
                }
            }
        }

        activity?.let {
            // The automatic location check runs only when AppConfig says this is not the weather
            // app and DialogHelper allows a check; a denied permission here still offers a fresh
            // request (showLocationPermissionDialog(true)).
            if (AppConfig.is_weather_app.not() && DialogHelper.shouldCheckLocation()) {
                DialogHelper.checkLocation(
                    activity = it,
                    onLocationServiceOff = { showLocationServiceDialog() },
                    onShowRationale = { requestLocationPermission() },
                    onPermissionDenied = { showLocationPermissionDialog(true) },
                )
            }
        }
        loadAd()
        activity?.let {
            // Taken after the dialogs and the ad load are started, so onResume measures later
            // permission changes against this moment.
            hasLocationPermission = hasSelfPermissions(it, "android.permission.ACCESS_FINE_LOCATION")
        }
    }

    /**
     * Hide/show transactions do not recreate the view, so the status bar and the ad are applied
     * again each time the tab becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateStatusBar()
            loadAd()
        }
    }

    /**
     * Only a result for request code 4 with every result granted starts locating; other codes or
     * any denial are passed to super and otherwise ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 定位权限请求的结果
        if (requestCode == 4 && verifyPermissions(*grantResults)) {
            activity?.let {
                LocationViewModel.startLocating(it)
            }
        }
    }

    /**
     * Refreshes the tip line on every resume, then starts locating once if permission has newly
     * become granted, such as when the user grants it outside this screen.
     */
    override fun onResume() {
        super.onResume()
        updateLocationTips()
        activity?.let {
            val currentHasLocationPermission = hasSelfPermissions(it, "android.permission.ACCESS_FINE_LOCATION")
            // Both tests are needed: granted now and previously not granted; the field is then set
            // to true so later resumes do not start locating again.
            if (currentHasLocationPermission && currentHasLocationPermission != hasLocationPermission){
                hasLocationPermission = true
                LocationViewModel.startLocating(it)
            }
        }
    }

    /**
     * When isStatusBarDark is true the bar gets a white color with dark font, otherwise a
     * transparent color without dark font; the alpha is always 0 and the bar is laid over
     * weatherStatusBarView.
     */
    private fun updateStatusBar() {
        activity?.let {
            ImmersionBar.with(it)
                .statusBarView(binding?.weatherStatusBarView)
                .statusBarAlpha(0f)
                .statusBarColor(if (isStatusBarDark) R.color.white else R.color.transparent)
                .statusBarDarkFont(isStatusBarDark)
                .init()
        }
    }

    /**
     * A new AdRequest is built on each call while the helper is reused; the container is the title
     * ad frame and is null when the binding is gone.
     */
    private fun loadAd() {
        if (adHelper == null) {
            adHelper = WeatherAdHelper()
        }
        val request = AdRequest()
        request.adId = "10020templateEMT2"
        request.container = binding?.frameTitleAd
        // The show, error and dismiss callbacks are all empty, so an ad failure leaves the frame
        // as it is and nothing retries.
        adHelper?.loadAd(activity, request, object : TemplateAdCallback {
            override fun onAdShow() {

            }

            override fun onAdError(code: Int, msg: String?) {

            }

            override fun onAdDismiss() {

            }
        })
    }

    // 定位开关是否打开，读取失败时视为已打开
    private fun isLocationServiceEnabled(context: Context): Boolean {
        // Any nonzero location_mode counts as on; only 0 counts as off.
        var enabled = true
        try {
            enabled = Settings.Secure.getInt(context.contentResolver, "location_mode") != 0
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return enabled
    }

    /**
     * Same path as tapping the title tips: the full location check with each outcome sent to a
     * dialog or a permission request.
     */
    private fun onCityPickerClick(ignored: View?) {
        this.showCitySelectDialog()
    }

    /**
     * Opens the city menu screen. The new-task flag is added only when the context is not an
     * Activity, and the slide-in transition is applied afterwards because
     * overridePendingTransition affects the activity that was just started.
     */
    private fun onSelectCityWithUserClick(ignored: View?) {
        val activity = activity
        activity?.also { context ->
            context.startActivity(Intent(context, SlidingMenuCityActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
        if (activity is Activity) {
            activity.overridePendingTransition(
                R.anim.activity_slide_in_left,
                android.R.anim.fade_out
            )
        }
    }

    /**
     * Dismisses any showing dialog first so two never stack, then builds a new one whose confirm
     * action is fixed by canRequest at the moment it is created.
     */
    private fun showLocationPermissionDialog(canRequest: Boolean) {
        val activity = activity ?: return
        if (locationPermissionDialog?.isShowing == true) {
            locationPermissionDialog?.dismiss()
        }
        locationPermissionDialog = LocationPermissionDialog(activity)
        // true asks for the permission again; false calls PermissionUtils.launchAppDetailsSettings() instead.
        locationPermissionDialog?.onConfirm = {
            if (canRequest) {
                requestLocationPermission()
            } else {
                PermissionUtils.launchAppDetailsSettings()
            }
        }
        locationPermissionDialog?.show()
    }

    /**
     * Confirm opens the system location-source settings; the activity is read when the button is
     * pressed, so nothing happens if the fragment has lost it by then.
     */
    private fun showLocationServiceDialog() {
        val activity = activity ?: return
        if (locationServiceDialog?.isShowing == true) {
            locationServiceDialog?.dismiss()
        }
        locationServiceDialog = LocationServiceDialog(activity)
        locationServiceDialog?.onConfirm = {
            this@WeatherTabFragment.activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        locationServiceDialog?.show()
    }

    /**
     * Unlike the check in onViewCreated, this one passes a handler for every outcome: service off
     * or failing opens the service dialog, request or rationale asks again, a plain denial offers
     * to ask again, and never-ask-again or forbidden sends the dialog to app settings.
     */
    private fun showCitySelectDialog() {
        activity?.let {
            DialogHelper.checkLocation(
                activity = it,
                onLocationServiceOff = { showLocationServiceDialog() },
                onLocationServiceError = { showLocationServiceDialog() },
                onRequestPermission = { requestLocationPermission() },
                onShowRationale = { requestLocationPermission() },
                onPermissionDenied = { showLocationPermissionDialog(true) },
                onNeverAskAgain = { showLocationPermissionDialog(false) },
                onPermissionForbidden = { showLocationPermissionDialog(false) }
            )
        }
    }

    /**
     * Rebuilds the whole pager from the list. An empty or null list only shows the no-city panel
     * and leaves the old pages in place.
     */
    private fun onCitiesChanged(areaEntities: List<AreaEntity>?) {
        if (areaEntities.isNullOrEmpty()) {
            binding?.relNoCity?.visibility = View.VISIBLE
        } else {
            binding?.relNoCity?.visibility = View.GONE
            // currentArea is read before any save below, so when it is null initPosition stays 0,
            // which is the first entry that is then saved.
            val selectedArea = AreaHelper.currentArea
            val selected = selectedArea == null && !areaEntities.isNullOrEmpty()
            if (selected) {
                AreaHelper.saveCurrentArea(areaEntities[0])
            }
            var initPosition = 0
            val fragments = mutableListOf<WeatherPageFragment>()
            var index = 0
            areaEntities.forEach {
                val bundle = Bundle()
                bundle.putSerializable("arg_area", it)
                val fragment = WeatherPageFragment()
                fragment.arguments = bundle
                // Each page reports a weather code and a day/night flag, and this callback draws
                // the shared background from them; the result depends on the app style stored in
                // MMKV.
                fragment.pageSizeCallback = { weatherCode, dayNight ->
                    binding?.weatherTabBg?.let { tabBg ->
                        val defaultStyle = try {
                            // The parse of the literal always gives 1, so with no stored key the
                            // static style is used; the catch returns 0.
                            Integer.parseInt("1")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        // A failed MMKV read gives 0, the animated style; style values other than
                        // 0, 1 or 2 leave the background unchanged.
                        val appStyle = try {
                            MMKV.defaultMMKV().decodeInt("kv_key_app_style", defaultStyle)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        // Static style: both animations are stopped and the image is shown on
                        // every call, and only after that is the cached style/code/flag triple
                        // compared, so an unchanged image is not set again.
                        if (appStyle == 1) {
                            // 静态图片背景
                            tabBg.binding?.lottieBgFirst?.cancelAnimation()
                            tabBg.binding?.lottieBgSecond?.cancelAnimation()
                            tabBg.binding?.relLottieBg?.visibility = View.GONE
                            tabBg.binding?.imgBg?.visibility = View.VISIBLE
                            if (tabBg.appStyle == appStyle && tabBg.weatherCode == weatherCode && tabBg.dayNight == dayNight) {
                                return@let
                            }
                            tabBg.appStyle = appStyle
                            tabBg.weatherCode = weatherCode
                            tabBg.dayNight = dayNight
                            // Only dayNight equal to 1 is night; any other value uses the day
                            // image.
                            val isNight = dayNight == 1
                            try {
                                // Example: code 11 with dayNight 1 gives w_bg_b_heavy_rain_night.
                                // Codes not listed, such as 2 or 6, fall back to the clear images.
                                tabBg.binding?.imgBg!!.setImageResource(
                                    when (weatherCode) {
                                        0 -> if (isNight) R.mipmap.w_bg_b_clear_night else R.mipmap.w_bg_b_clear_day
                                        1 -> if (isNight) R.mipmap.w_bg_b_clear_night else R.mipmap.w_bg_b_clear_day
                                        3 -> if (isNight) R.mipmap.w_bg_b_cloudy_night else R.mipmap.w_bg_b_cloudy_day
                                        4 -> if (isNight) R.mipmap.w_bg_b_cloudy_night else R.mipmap.w_bg_b_cloudy_day
                                        5 -> if (isNight) R.mipmap.w_bg_b_shade_night else R.mipmap.w_bg_b_shade_day
                                        25 -> if (isNight) R.mipmap.w_bg_b_light_haze_night else R.mipmap.w_bg_b_light_haze_day
                                        26 -> if (isNight) R.mipmap.w_bg_b_moderate_haze_night else R.mipmap.w_bg_b_moderate_haze_day
                                        27 -> if (isNight) R.mipmap.w_bg_b_heavy_haze_night else R.mipmap.w_bg_b_heavy_haze_day
                                        9 -> if (isNight) R.mipmap.w_bg_b_light_rain_night else R.mipmap.w_bg_b_light_rain_day
                                        10 -> if (isNight) R.mipmap.w_bg_b_moderate_rain_night else R.mipmap.w_bg_b_moderate_rain_day
                                        11 -> if (isNight) R.mipmap.w_bg_b_heavy_rain_night else R.mipmap.w_bg_b_heavy_rain_day
                                        12 -> if (isNight) R.mipmap.w_bg_b_storm_rain_night else R.mipmap.w_bg_b_storm_rain_day
                                        22 -> if (isNight) R.mipmap.w_bg_b_fog_night else R.mipmap.w_bg_b_fog_day
                                        15 -> if (isNight) R.mipmap.w_bg_b_light_snow_night else R.mipmap.w_bg_b_light_snow_day
                                        16 -> if (isNight) R.mipmap.w_bg_b_moderate_snow_night else R.mipmap.w_bg_b_moderate_snow_day
                                        17 -> if (isNight) R.mipmap.w_bg_b_heavy_snow_night else R.mipmap.w_bg_b_heavy_snow_day
                                        18 -> if (isNight) R.mipmap.w_bg_b_storm_snow_night else R.mipmap.w_bg_b_storm_snow_day
                                        19 -> if (isNight) R.mipmap.w_bg_b_dust_night else R.mipmap.w_bg_b_dust_day
                                        20 -> if (isNight) R.mipmap.w_bg_b_sand_night else R.mipmap.w_bg_b_sand_day
                                        24 -> if (isNight) R.mipmap.w_bg_b_wind_night else R.mipmap.w_bg_b_wind_day
                                        else -> if (isNight) R.mipmap.w_bg_b_clear_night else R.mipmap.w_bg_b_clear_day
                                    }
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (appStyle == 0 || appStyle == 2) {
                            // 动画背景，在两个动画控件之间交替播放
                            tabBg.binding?.relLottieBg?.visibility = View.VISIBLE
                            tabBg.binding?.imgBg?.visibility = View.GONE
                            // Animated style: a new animation is played only when style, code or
                            // flag differ from what the background last recorded.
                            if (tabBg.appStyle != appStyle || tabBg.weatherCode != weatherCode || tabBg.dayNight != dayNight) {
                                tabBg.appStyle = appStyle
                                tabBg.weatherCode = weatherCode
                                tabBg.dayNight = dayNight
                                var lottieView: LottieAnimationView? = null
                                // The two Lottie views take turns: if the first is visible the
                                // next animation goes to the second, and the other way round; when
                                // neither is visible lottieView stays null.
                                if (tabBg.binding?.lottieBgFirst?.visibility == View.VISIBLE) {
                                    lottieView = tabBg.binding?.lottieBgSecond
                                } else if (tabBg.binding?.lottieBgSecond?.visibility == View.VISIBLE) {
                                    lottieView = tabBg.binding?.lottieBgFirst
                                }
                                WeatherAnimUtils.playWeatherAnim(lottieView, weatherCode, dayNight == 1)
                            }
                        }
                    }
                }
                // Fades the title mask as the header scrolls: offset 30 gives alpha 0.7 and offset
                // 100 gives 0; when the header cannot scroll the mask is fully opaque.
                fragment.scrollCallback = { canScrollHeader, offset ->
                    val downAlpha = 1.0f * (100 - offset) / 100
                    if (canScrollHeader) {
                        binding?.viewMask?.alpha = downAlpha
                    } else {
                        binding?.viewMask?.alpha = 1.0f
                    }
                }
                // Chosen by state ordinal, and only ordinals 0 and 1 have an effect;
                // isStatusBarDark is checked before it changes so updateStatusBar runs only on a
                // real switch.
                fragment.stateCallback = {
                    when (it.ordinal) {
                        // Ordinal 1 locks pager swiping, hides the city bar, shows the news title
                        // and switches to the dark-font status bar.
                        1 -> {
                            binding?.viewPageWeather?.setEnableScroller(false)
                            binding?.relCityContainer?.visibility = View.GONE
                            binding?.relNewsTitle?.visibility = View.VISIBLE
                            if (isStatusBarDark.not()) {
                                isStatusBarDark = true
                                updateStatusBar()
                            }
                        }
                        // Ordinal 0 undoes all of that: swiping back on, city bar shown, news
                        // title hidden, light status bar.
                        0 -> {
                            binding?.viewPageWeather?.setEnableScroller(true)
                            binding?.relCityContainer?.visibility = View.VISIBLE
                            binding?.relNewsTitle?.visibility = View.GONE
                            if (isStatusBarDark) {
                                isStatusBarDark = false
                                updateStatusBar()
                            }
                        }
                    }
                }
                // A page with no data refreshes the tip line, which tells whether the network, the
                // permission or the location service is missing.
                fragment.emptyCallback = {
                    this.updateLocationTips()
                }
                fragments.add(fragment)
                // Matched with equals against the area captured before any save; with no match
                // initPosition stays 0.
                if (it == selectedArea) {
                    initPosition = index
                }
                index++
            }
            // Set to the page count so every city page stays alive off screen and is not rebuilt
            // while swiping.
            binding?.viewPageWeather?.offscreenPageLimit = fragments.size
            // The list is cleared and refilled before notifyDataSetChanged, so the adapter never
            // holds old and new pages together.
            pagerAdapter?.let { adapter ->
                adapter.fragmentList.clear()
                adapter.fragmentList.addAll(fragments)
                adapter.notifyDataSetChanged()
            }
            binding?.dotIndicator?.notifyDataChanged()
            // The indicator shows and the pager moves to initPosition without animation only when
            // there are two or more cities; a single city hides the dots and keeps position 0.
            if (areaEntities.size > 1) {
                binding?.dotIndicator?.visibility = View.VISIBLE
                binding?.viewPageWeather?.setCurrentItem(initPosition, false)
            } else {
                binding?.dotIndicator?.visibility = View.GONE
            }
        }
    }

    /**
     * For a non-null area, fills both titles, shows the location icon only for a located city, and
     * moves the pager to the first list entry with the same areaFullName.
     */
    private fun onSelectedAreaChanged(areaEntity: AreaEntity?) {
        if (areaEntity != null) {
            binding?.tvCity?.text = areaEntity.areaName
            binding?.tvNewsCityTitle?.text = areaEntity.areaName
            binding?.imgCityLocation?.visibility =
                if (areaEntity.isLocationCity) View.VISIBLE else View.GONE
            viewModel?.areaList?.value?.run {
                for (i in indices) {
                    // TextUtils.equals treats two null names as equal and a single null as
                    // different.
                    if (TextUtils.equals(
                            areaEntity.areaFullName, get(i).areaFullName
                        )
                    ) {
                        val pageSize = binding?.viewPageWeather?.adapter?.count ?: 0
                        val currentPosition = i

                        // The index comes from the ViewModel list, so it is checked against the
                        // adapter's page count to avoid moving the pager to a page it does not
                        // have.
                        if (currentPosition < pageSize) {
                            binding?.viewPageWeather?.setCurrentItem(currentPosition, false)
                        }
                        break
                    }
                }
            }
        } else {
            activity?.also {
                if (hasSelfPermissions(it, "android.permission.ACCESS_FINE_LOCATION") && isLocationServiceEnabled(it)) {
                    binding?.tvCity?.text = "立即定位"
                } else {
                    binding?.tvCity?.text = "手动选择城市"
                }
            }
        }
    }

    /**
     * Priority: no network wins, then a missing permission, then a disabled location service; only
     * when all three are fine is the tip hidden. Nothing is done without an activity.
     */
    private fun updateLocationTips() {
        val activity = activity ?: return
        if (NetworkUtils.isConnected()) {
            if (!hasSelfPermissions(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                binding?.tvTitleTips?.text = "未开启定位权限 >>"
                binding?.tvTitleTips?.visibility = View.VISIBLE
            } else {
                if (isLocationServiceEnabled(activity).not()) {
                    binding?.tvTitleTips?.text = "未开启定位服务 >>"
                    binding?.tvTitleTips?.visibility = View.VISIBLE
                } else {
                    binding?.tvTitleTips?.visibility = View.GONE
                }
            }
        } else {
            binding?.tvTitleTips?.text = "网络未连接，请连网重试"
            binding?.tvTitleTips?.visibility = View.VISIBLE
        }
    }

    private fun onBackToTopClick(ignored: View?) {
        // When the current item cannot be read, page 0 is used.
        val fragment = pagerAdapter?.getItem(binding?.viewPageWeather?.currentItem ?: 0)
        // 当前页面滚回顶部
        fragment?.binding?.recyclerWeather?.run {
            // The inner list is reset to the top before the outer list scrolls, and the expanded
            // state is dispatched last.
            canScroll = true
            touchState = TouchState.DEF
            findChildRecyclerView()?.scrollTo(0, 0)
            smoothScrollToPosition(0)
            dispatchStateChange(ChangeListener.State.EXPANDED)
        }
    }

    /**
     * Same launch as the select-city button: the city menu screen with the slide-in transition.
     */
    private fun onCityNameClick(ignored: View?) {
        val activity = activity
        activity?.also { context ->
            context.startActivity(Intent(context, SlidingMenuCityActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
        if (activity is Activity) {
            activity.overridePendingTransition(
                R.anim.activity_slide_in_left,
                android.R.anim.fade_out
            )
        }
    }

    /**
     * Same launch again, so the add-city icon, the city name and the select button all open the
     * same menu.
     */
    private fun onAddCityClick(ignored: View?) {
        val activity = activity
        activity?.also { context ->
            context.startActivity(Intent(context, SlidingMenuCityActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
        if (activity is Activity) {
            activity.overridePendingTransition(
                R.anim.activity_slide_in_left,
                android.R.anim.fade_out
            )
        }
    }

    private fun onShareClick(ignored: View?) {
        // The host label lets the intent block test the activity rather than the Intent; the
        // intent carries arg_data_from = 2.
        activity?.apply host@{
            val intent = Intent(this, WnlShareActivity::class.java).apply {
                if (this@host !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("arg_data_from", 2)
            }
            startActivity(intent)
        }
    }

    /**
     * Tapping the tip runs the same full location check as the retry button, so the user can fix
     * the missing permission or service from here.
     */
    private fun onTitleTipsClick(ignored: View?) {
        this.showCitySelectDialog()
    }
}
