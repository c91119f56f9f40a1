/*
 * Hosts the app's main screen: a bottom navigation bar whose items come from one of two tab
 * configurations, above a frame that shows one cached fragment per tab key while the others stay
 * hidden. On creation it builds the bar, refreshes home-screen widgets and the notification from
 * cached data, and subscribes to tab-selection events and ad app-id changes. After a one-second
 * delay it starts a one-time permission sequence. That sequence continues in
 * onRequestPermissionsResult, where each request code's handling leads to the next step, ending in
 * a location check, a full-screen "table" ad load and a notification-permission guide. The flags
 * initialized, tableAdShowing, tableAdPending and canRequestPermission tie onCreate, onResume,
 * onAdConfigChanged and the dialog helpers together.
 */
package com.lanberia.jimiweather.home

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import app.modules.ad.core.callback.SplashAdCallback
import app.ad.callback.TemplateAdCallback
import shared.modules.ad.core.config.AdAppIdProvider
import app.modules.ad.core.state.AdShowState
import app.init.BaseActivity
import app.init.BaseApplication
import app.rx.RxBus
import app.core.base.crypto.WxConfigProvider
import app.modules.base.json.JsonUtils
import app.modules.base.init.StartupTasks
import lib.core.weather.http.RankingRequestManager
import app.modules.base.stat.DeviceIdObserver
import app.modules.base.stat.OaidReporter
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import app.update.UpdateCheckWithCallback
import app.modules.main.binding.MainBinding
import app.modules.main.event.SelectTabEvent
import app.modules.main.home.ExitDialog
import app.modules.main.home.HomeTabSelectListener
import app.shared.weather.page.city.LocationPermissionHelper
import app.modules.main.home.NotificationGuideDialog
import app.modules.main.home.SwitchTabAdListener
import app.modules.main.home.SwitchTabCallback
import app.modules.main.home.TableAdCallbackOnResume
import app.modules.main.tab.TabConfig
import app.modules.main.tab.TabConfigRelease
import app.modules.main.tab.TabConfigWeather
import app.utils.ProcessUtils
import app.modules.weather.AppConfig
import app.modules.weather.calendar.festival.FestivalObserver
import app.modules.weather.calendar.page.almanac.AlmanacFragment
import app.modules.weather.calendar.page.almanac.ChooseDayFragment
import app.modules.weather.calendar.page.constellation.UConstellationFragment
import app.modules.weather.calendar.page.home.EHomeCalendarFragment
import app.modules.weather.calendar.page.pray.list.PrayFragment
import app.config.SwitchManager
import app.modules.weather.env.aqi.AqiFragment
import com.core.weather.home.city.area.AreaHelper
import app.shared.weather.dialog.DialogHelper
import app.shared.weather.dialog.LocationPermissionDialog
import app.shared.weather.dialog.LocationServiceDialog
import app.modules.weather.mine.MineFragment
import app.modules.notification.view.NotificationView
import app.modules.weather.widget.notification.WnlNotificationHelper
import app.modules.weather.widget.updater.ChongSha41WidgetUpdater
import app.modules.weather.widget.updater.Lunar22WidgetUpdater
import app.modules.weather.widget.updater.Lunar42WidgetUpdater
import app.modules.weather.widget.updater.Solar42WidgetUpdater
import com.core.weather.widget.updater.WidgetUpdater
import com.lanberia.library_ui.R as UiR
import com.lanberia.library_ui.bottomnavigation.BottomNavigationView
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import com.lanberia.library_weather.appwidget.provider.WnlChongSha41Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar22Provider
import com.lanberia.library_weather.appwidget.provider.WnlLunar42Provider
import com.lanberia.library_weather.appwidget.provider.WnlSolar42Provider
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.fifteen.FifteenTabFragment
import com.lanberia.library_weather.weather.forty.FortyTabFragment
import com.lanberia.library_weather.weather.tab.WeatherTabFragment
import com.jijia.jzweather.R
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import permissions.dispatcher.PermissionUtils

/**
 * Implements SplashAdCallback; onCreate adds this activity to AdAppIdProvider.listeners and
 * onDestroy removes it, so that list refers to the activity only while it exists.
 */
class MainActivity : BaseActivity(), SplashAdCallback {
    private lateinit var binding: MainBinding
    /**
     * Chosen in onCreate from AppConfig.is_weather_app; the delayed permission step treats a null
     * value as needing permission.
     */
    private var tabConfig: TabConfig? = null
    private var currentFragment: Fragment? = null
    /**
     * Created lazily by switchTab, onResume or loadTableAdOnCreate, whichever runs first. All
     * three share it, and onDestroy destroys it.
     */
    private var adManager: WeatherAdHelper? = null
    /**
     * Set only by the failure lambda of a table ad load made with isOnCreate true;
     * onAdConfigChanged consumes it for a single retry.
     */
    private var tableAdPending = false
    /**
     * Becomes true only once the permission sequence reaches the table ad load; until then
     * onResume does not reload the table ad.
     */
    private var initialized = false
    /**
     * MMKV key marking that the first-launch permission sequence has started. It is written before
     * any request, so the sequence runs once across launches even if the user leaves partway
     * through.
     */
    private val permissionKey = "sp_key_permission"

    /**
     * Visible outside the class. The callback in loadTableAdOnCreate sets it true when the ad
     * shows and false on dismiss or error; onResume skips reloading while it is true.
     */
    var tableAdShowing = false
    /**
     * Time of the last ad app-id refresh in onResume; starting at 0 makes the first resume always
     * refresh.
     */
    private var lastResumeCheckTime = 0L

    private var locationPermissionDialog: LocationPermissionDialog? = null
    private var locationServiceDialog: LocationServiceDialog? = null
    /**
     * Cleared when the phone-state tips view is shown. Nothing in this class sets it back, so from
     * then on showNotificationDialog returns early for the rest of this activity's life.
     */
    private var canRequestPermission = true

    /**
     * 主页 Fragment 管理
     */
    private val fragments = mutableMapOf<String, Fragment>()
    /**
     * Looks up or creates the fragment for the key, shows it and hides the previous one. Only when
     * the visible fragment actually changes does it also trigger the tab-switch ad, the sized
     * template ad and a stats event. Aliased keys such as "weather" and "rl_weather" are cached
     * separately, so each gets its own fragment instance. An unknown key yields no fragment and
     * nothing is committed.
     */
    fun switchTab(tab: String) {
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = fragments[tab]
        if (fragment == null) {
            // Only the branches that build their own arguments assign bundle; "calendar",
            // "fifteen", "pray" and "rl_almanac" create their fragments without it.
            val bundle: Bundle?
            fragment = when (tab) {
                "weather", "rl_weather" -> {
                    bundle = Bundle()
                    val tabFragment = WeatherTabFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                "calendar", "rl_calendar" -> {
                    EHomeCalendarFragment()
                }
                "aqi" -> {
                    bundle = Bundle()
                    bundle.putBoolean("arg_has_back", false)
                    val tabFragment = AqiFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                "fifteen" -> {
                    FifteenTabFragment.newInstance(
                        false,
                        false,
                        null
                    )
                }
                "forty" -> {
                    bundle = Bundle()
                    bundle.putBoolean("arg_has_back", false)
                    val tabFragment = FortyTabFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                "my", "rl_my" -> {
                    bundle = Bundle()
                    val tabFragment = MineFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                "pray" -> {
                    PrayFragment.newInstance()
                }
                "rl_almanac" -> {
                    AlmanacFragment.newInstance()
                }
                "constellation" -> {
                    bundle = Bundle()
                    val tabFragment = UConstellationFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                "choose_day" -> {
                    bundle = Bundle()
                    bundle.putBoolean("arg_has_back", false)
                    val tabFragment = ChooseDayFragment()
                    tabFragment.arguments = bundle
                    tabFragment
                }
                else -> null
            }
            if (fragment != null) {
                // Each fragment is added once and afterwards only hidden or shown, so its state
                // survives tab switches.
                transaction.add(R.id.frame_main, fragment)
                fragments[tab] = fragment
            }
        }

        // Reference comparison: re-selecting the visible tab skips the commit, both ads and the
        // stats event.
        if (fragment != null && currentFragment != fragment) {
            currentFragment?.let { transaction.hide(it) }
            currentFragment = fragment
            transaction.show(fragment)

            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // at the cost of that change not being restored.
            transaction.commitAllowingStateLoss()
            if (adManager == null) {
                adManager = WeatherAdHelper()
            }
            // 切换
            var tabTag = ""
            val adShowReq = AdRequest()
            adShowReq.adId = "10020tableX4QP"
            when (tab) {
                "weather", "rl_weather" -> {
                    tabTag = "tab_weather"
                }
                "calendar", "rl_calendar" -> {
                    tabTag = "tab_calendar"
                }
                "my", "rl_my" -> {
                    tabTag = "tab_mine"
                }
                "aqi" -> {
                    tabTag = "tab_aqi"
                }
                "fifteen" -> {
                    tabTag = "tab_fifteen"
                }
                "forty" -> {
                    tabTag = "tab_forty"
                }
                "almanac", "rl_almanac" -> {
                    tabTag = "tab_almanac"
                }
            }
            // Requested after the commit, so the new fragment is already shown when the ad helper
            // runs.
            adManager?.showTabSwitchAd(this, tabTag, adShowReq, SwitchTabAdListener(this))

            // 切换tab通过打点记录
            var tag = ""
            when (tab) {
                "weather", "rl_weather" -> {
                    tag = "tab_weather"
                }
                "calendar", "rl_calendar" -> {
                    tag = "tab_calendar"
                }
                "my", "rl_my" -> {
                    tag = "tab_mine"
                }
                "aqi" -> {
                    tag = "tab_aqi"
                }
                "fifteen" -> {
                    tag = "tab_fifteen"
                }
                "forty" -> {
                    tag = "tab_forty"
                }
                "almanac", "rl_almanac" -> {
                    tag = "tab_almanac"
                }
            }

            // 宽度为屏幕宽度减去32dp，高度为96dp
            val marginDp = 32f
            // Converts dp to pixels with the app's display density, adding 0.5 for rounding. If
            // the application or its resources are unavailable, or density is 0, a density of 3 is
            // assumed. Example at density 3: 32 × 3 + 0.5 = 96.5 px.
            val marginPx = if (marginDp == 0f) {
                0f
            } else {
                BaseApplication.instance?.resources?.let { resources ->
                    val density = resources.displayMetrics.density
                    (if (density == 0f) marginDp * 3f else density * marginDp) + 0.5f
                } ?: (marginDp * 3f + 0.5f)
            }
            val heightDp = 96f
            // Same conversion for the height; at density 2.75 it gives 96 × 2.75 + 0.5 = 264.5 px.
            val heightPx = if (heightDp == 0f) {
                0f
            } else {
                BaseApplication.instance?.resources?.let { resources ->
                    val density = resources.displayMetrics.density
                    (if (density == 0f) heightDp * 3f else density * heightDp) + 0.5f
                } ?: (heightDp * 3f + 0.5f)
            }
            // Uses a fresh helper rather than adManager, so it is not the instance onDestroy
            // destroys. With a 1080 px screen at density 3, the width is 1080 − 96.5 = 983.5 px.
            WeatherAdHelper().showSizedAd(this, tag, AdRequest().apply {
                this.width = ProcessUtils.getScreenWidth() - marginPx
                this.height = heightPx
                this.adId = "10020templateDRL8"
            }, SwitchTabCallback())

            // 点击
            StatsTracker.track(StatsEvent().apply {
                this.eventId = "home_tab_switch"
                put("tag", tab)
            })
        }
    }

    /**
     * Runs the single retry of the table ad after the on-create load reported failure. The retry
     * passes false, so a second failure does not re-arm tableAdPending.
     */
    override fun onAdConfigChanged() {
        // 没拉到总屏广告的补加载一次总屏广告
        if (tableAdPending) {
            tableAdPending = false
            loadTableAdOnCreate(false)
            StatsTracker.track(StatsEvent().apply {
                this.eventId = "table_ad_load_repair"
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up by hand, and each missing one throws with its resource name, so a
        // layout lacking any of the four IDs fails at startup rather than later.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val bottomNavigationMain = view.findViewById<BottomNavigationView>(R.id.bottom_navigation_main)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bottom_navigation_main))
        val cardMessageAd = view.findViewById<CardView>(R.id.card_message_ad)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.card_message_ad))
        val frameMain = view.findViewById<FrameLayout>(R.id.frame_main)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frame_main))
        val frameMessageAd = view.findViewById<FrameLayout>(R.id.frame_message_ad)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frame_message_ad))
        // The root is cast to LinearLayout; a different root type in activity_main throws here.
        binding = MainBinding(view as LinearLayout, bottomNavigationMain, cardMessageAd, frameMain, frameMessageAd)
        setContentView(binding.root)

        // The two configurations differ in the tab items they supply and in needRequestPermission,
        // which the delayed permission step checks.
        if(AppConfig.is_weather_app){
            tabConfig = TabConfigWeather()
        }else{
            tabConfig = TabConfigRelease()
        }

        binding.bottomNavigationMain.setBottomNavigationSelectListener(HomeTabSelectListener(this))
        // If getTabItems returns null, the bar keeps the items and views it already had.
        tabConfig?.getTabItems()?.let { itemList ->
            val navigationView = binding.bottomNavigationMain
            navigationView.itemList.clear()
            navigationView.itemList.addAll(itemList)
            navigationView.removeAllViews()
            // Null items are skipped but still take an index, so click indices stay aligned with
            // itemList positions.
            navigationView.itemList.forEachIndexed { index, item ->
                if (item != null) {
                    val itemView = LayoutInflater.from(navigationView.context)
                        .inflate(UiR.layout.ui_view_bottom_item, navigationView, false)
                    // Zero width with weight 1 makes every tab view share the bar's width equally.
                    val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                    params.weight = 1.0f
                    itemView.layoutParams = params
                    val iconView = itemView.findViewById<ImageView>(UiR.id.img_bottom_navigation_icon)
                    val labelView = itemView.findViewById<TextView>(UiR.id.tv_bottom_navigation_label)
                    val iconRes = item.iconRes
                    // A resource id of 0 leaves the layout's default image.
                    if (iconRes != 0) {
                        iconView.setImageResource(iconRes)
                    }
                    if (!TextUtils.isEmpty(item.label)) {
                        labelView.text = item.label
                        labelView.visibility = View.VISIBLE
                    } else {
                        labelView.visibility = View.GONE
                    }
                    itemView.setOnClickListener { clickedView ->
                        BottomNavigationView.onItemClick(itemView, navigationView, index, item, clickedView)
                    }
                    // Selection is first set from selectedIndex while the views are built;
                    // setSelected(0) below then makes the first tab the selected one.
                    itemView.isSelected = index == navigationView.selectedIndex
                    navigationView.addView(itemView)
                }
            }
            navigationView.setSelected(0)
        }

        // 更新检测
        RankingRequestManager.getApi().checkUpdate().enqueue(UpdateCheckWithCallback({}, this, AppConfig.is_weather_app))

        // 更新桌面小组件
        BaseApplication.instance?.let { application ->
            fun hasWidget(providerClass: Class<*>): Boolean {
                // Any failure while reading widget IDs counts as "no widget", so a broken provider
                // only skips its own update.
                return try {
                    val appWidgetIds = AppWidgetManager.getInstance(application)
                        .getAppWidgetIds(ComponentName(application, providerClass))
                    appWidgetIds != null && appWidgetIds.isNotEmpty()
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
            // 农历2*2小组件更新数据
            if (hasWidget(WnlLunar22Provider::class.java)) {
                Lunar22WidgetUpdater(application).update()
            }
            // 农历4*2小组件更新数据
            if (hasWidget(WnlLunar42Provider::class.java)) {
                Lunar42WidgetUpdater(application).update()
            }
            // 公历4*2小组件更新数据
            if (hasWidget(WnlSolar42Provider::class.java)) {
                Solar42WidgetUpdater(application).update()
            }
            // 黄历4*1小组件更新数据
            try {
                val widgetManager = AppWidgetManager.getInstance(application)
                widgetManager.getAppWidgetIds(
                    ComponentName(
                        application,
                        WnlChongSha41Provider::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                intArrayOf()
            }?.forEach {
                ChongSha41WidgetUpdater(application).update(it)
            }
        }

        // 从缓存读取当前地区的天气并更新通知栏
        val areaEntity = AreaHelper.currentArea
        // The cache key is the area's full name plus a fixed suffix. A missing area, a missing
        // name, an empty stored value or a read error all leave dtoWeather null.
        val dtoWeather = areaEntity?.areaFullName?.let { cacheKey ->
            val cacheValue = try {
                MMKV.defaultMMKV().decodeString(cacheKey + "_cache_key_weather_notification_widget", null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (!cacheValue.isNullOrEmpty()) {
                JsonUtils.fromJson(cacheValue, DTOWidgetAndNotificationWeather::class.java)
            } else {
                null
            }
        }
        // The notification and widgets are refreshed only when both the area and its cached
        // weather exist; otherwise they keep their previous content.
        if (dtoWeather != null && areaEntity != null) {
            WnlNotificationHelper.updateNotification(areaEntity, dtoWeather)
            WidgetUpdater.update(areaEntity, dtoWeather)
        }

        // 创建和删除通知
        NotificationView.getInstance().update()

        // app内选中某一tab
        RxBus.getInstance().subscribe(this, SelectTabEvent::class.java) {
            // Routes selection requests from elsewhere in the app through onSelectTabEvent, which
            // maps keys per app variant; onDestroy unregisters this subscription.
            onSelectTabEvent(it)
        }

        // 加入广告的appId回调
        AdAppIdProvider.listeners.add(this)

        // 拉取节日数据
        val festivalVersion = try {
            // A read failure yields null, which is passed to fetchFestivals as is.
            MMKV.defaultMMKV().decodeString("cache_key_festival_version", "")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        RankingRequestManager.getApi()
            .fetchFestivals(festivalVersion)
            .enqueue(FestivalObserver())

        // 延迟1秒后再请求权限
        lifecycleScope.launch {
            // Only the delay runs on the IO dispatcher; the permission logic after it resumes on
            // the lifecycle scope's main thread. If the activity is destroyed within that second,
            // the coroutine is cancelled and nothing runs.
            withContext(Dispatchers.IO) {
                delay(1_000)
            }

            // First-launch path: the flag is stored before requesting, and the phone-state request
            // starts a chain that continues in onRequestPermissionsResult. Later launches, or
            // configurations that need no permission, go straight to the location check and table
            // ad load and set initialized.
            if (tabConfig== null || tabConfig!!.needRequestPermission()) {
                val permissionAsked = try {
                    MMKV.defaultMMKV().decodeBool(permissionKey, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!permissionAsked) {
                    MMKV.defaultMMKV().encode(permissionKey, true)

                    if (PermissionUtils.hasSelfPermissions(this@MainActivity, Manifest.permission.READ_PHONE_STATE)) {
                        // 请求读取手机权限
                        LocationPermissionHelper.requestPhoneState(this@MainActivity)
                    } else {
                        // The tips view is shown before the request, and canRequestPermission is
                        // cleared, which keeps the notification guide from appearing for this
                        // activity instance.
                        PermissionTipsView.showTipsView(this@MainActivity, 0)

                        canRequestPermission = false

                        LocationPermissionHelper.requestPhoneState(this@MainActivity)
                    }
                } else {
                    requestPermissionLocation()
                    loadTableAdOnCreate(true)
                    initialized = true
                }
            } else {
                requestPermissionLocation()
                // The default argument is true, so a failure here also arms the retry in
                // onAdConfigChanged.
                loadTableAdOnCreate()
                initialized = true
            }
        }

        // Runs while the delayed permission coroutine is still pending.
        StartupTasks.run()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ad helper only; the sized ads in switchTab use their own helper
        // instances.
        adManager?.destroy()

        // 取消选中某一Tab事件
        RxBus.getInstance().unregister(this)

        // 移除广告的appId回调
        AdAppIdProvider.listeners.remove(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed, even if the exit dialog fails to show; the activity finishes
        // only through the dialog's callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                ExitDialog(this@MainActivity) {
                    finish()
                }.show()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        RankingRequestManager.getApi().checkUpdate().enqueue(UpdateCheckWithCallback({}, this, AppConfig.is_weather_app))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // True only when every entry in grantResults is a grant.
        val allPermissionGranted = PermissionUtils.verifyPermissions(*grantResults)
        // The request codes chain the first-launch sequence. Code 0's handling ends by asking for
        // storage, code 1's by running the location check and table ad load, and code 2 starts
        // locating once location is granted.
        when (requestCode) {
            0 -> {
                // On grant, initDeviceIdentifiers reports an identifier and then moves on to
                // storage itself; on denial, storage is requested directly.
                if (allPermissionGranted) {
                    initDeviceIdentifiers()
                } else {
                    PermissionTipsView.removeTipsView(this@MainActivity)
                    requestStoragePermission()
                }
            }
            1 -> {
                // Both outcomes take the same path, so a storage denial never blocks the location
                // check or the table ad; initialized is set here for the first-launch path.
                if (allPermissionGranted) {
                    // 用户同意授权
                    PermissionTipsView.removeTipsView(this)
                    requestPermissionLocation()
                    loadTableAdOnCreate(true)
                    initialized = true
                } else {
                    PermissionTipsView.removeTipsView(this)
                    requestPermissionLocation()
                    loadTableAdOnCreate(true)
                    initialized = true
                }
            }
            2 -> {
                if (allPermissionGranted) {
                    LocationViewModel.startLocating(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        adManager?.resume()

        // Reloads the table ad on each return to the activity once setup is done, unless a table
        // ad is showing or the splash ad with that id is on screen.
        if (initialized && !tableAdShowing) {
            if (!AdShowState.isShowing("10020splashHKTW")) {
                if (adManager == null) {
                    adManager = WeatherAdHelper()
                }
                val adShowReq = AdRequest().apply {
                    this.adId = "10020tableBD3U"
                }

                // 再次激活
                adManager?.reloadTableAd(
                    this, "main",
                    adShowReq,
                    TableAdCallbackOnResume(this)
                )
            }
        }

        // Throttles the app-id refresh to at most once per 60,000 ms; for example, two resumes 30
        // s apart cause only one refresh.
        if(System.currentTimeMillis() - lastResumeCheckTime > 1 * 60 * 1000L){
            lastResumeCheckTime =System.currentTimeMillis()
            AdAppIdProvider.refresh()
        }
    }

    /**
     * 申请位置权限
     */
    private fun requestPermissionLocation() {
        // The release variant skips location checks and goes straight to the notification guide.
        // In the weather variant, the callbacks that neither request permission nor show a
        // location dialog also end in that guide.
        if (AppConfig.is_weather_app) {
            if (DialogHelper.shouldCheckLocation()) {
                DialogHelper.checkLocation(
                    activity = this,
                    onLocationServiceOff = { showLocationServiceDialog() },
                    onLocationServiceError = { showNotificationDialog() },
                    onRequestPermission = { LocationPermissionHelper.requestLocation(this) },
                    onShowRationale = { LocationPermissionHelper.requestLocation(this) },
                    onPermissionDenied = { showLocationPermissionDialog(true) },
                    onNeverAskAgain = { showNotificationDialog() },
                    onPermissionForbidden = { showNotificationDialog() }
                )
            } else {
                showNotificationDialog()
            }
        } else {
            showNotificationDialog()
        }
    }

    /**
     * 定位服务未开启时弹窗引导去系统设置
     */
    private fun showLocationServiceDialog() {
        // Dismisses any previous dialog first, so at most one location-service dialog is open and
        // showNotificationDialog can test the current one.
        locationServiceDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        locationServiceDialog = LocationServiceDialog(this).apply {
            onConfirm = {
                this@MainActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
        // Cancelling falls through to the notification guide; confirming opens the system location
        // settings instead.
        locationServiceDialog?.onCancel = { showNotificationDialog() }
        locationServiceDialog?.show()
    }

    /**
     * 定位权限弹窗，可再次申请时申请权限，否则跳转应用设置
     */
    private fun showLocationPermissionDialog(canRequest: Boolean) {
        // Same single-instance rule as the service dialog; canRequest chooses between a new
        // permission request and the app settings screen.
        locationPermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        locationPermissionDialog = LocationPermissionDialog(this).apply {
            onConfirm = {
                if (canRequest) {
                    LocationPermissionHelper.requestLocation(this@MainActivity)
                } else {
                    com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings()
                }
            }
        }
        locationPermissionDialog?.onCancel = { showNotificationDialog() }
        locationPermissionDialog?.show()
    }

    /**
     * 获取设备信息(用户相关信息)
     */
    private fun initDeviceIdentifiers() {
            // Android 10 and later obtain the OAID asynchronously and report it through the
            // callback. Older versions send the IMEI as encoded JSON with userId and userIdType,
            // and a null IMEI reports nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上获取OAID
                UMConfigure.getOaid(
                    BaseApplication.instance
                ) { oaid -> OaidReporter.report(oaid) }
            } else {
                // 如果当前版本小于Android 10, 仅使用IMEI
                val imei: String? = DeviceConfig.getImei(BaseApplication.instance)
                if (imei != null) {
                    val dataJsonObject = JSONObject()
                    dataJsonObject.put("userId", imei)
                    dataJsonObject.put("userIdType", "IMEI")

                    // 上报到服务器
                    RankingRequestManager.getApi().reportDeviceId(WxConfigProvider.encode(dataJsonObject.toString()))
                        .enqueue(DeviceIdObserver())
                }
            }

        // Runs at once on both branches, without waiting for the OAID callback, so the storage
        // request promptly follows the phone-state result.
        PermissionTipsView.removeTipsView(this@MainActivity)
        requestStoragePermission()
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // 请求写入本地存储权限
        if (PermissionUtils.hasSelfPermissions(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When WRITE_EXTERNAL_STORAGE is already held, the helper is called without tips;
            // otherwise tips view type 1 is shown first, then the same request is made.
            LocationPermissionHelper.requestStorage(this@MainActivity)
        } else {
            PermissionTipsView.showTipsView(this@MainActivity, 1)

            LocationPermissionHelper.requestStorage(this@MainActivity)
        }
    }

    /**
     * 拉取总屏广告
     */
    private fun loadTableAdOnCreate(isOnCreate: Boolean = true) {
        // Shares adManager with onResume and switchTab.
        if (adManager == null) {
            adManager = WeatherAdHelper()
        }

        val adShowReq = AdRequest().apply {
            this.adId = "10020tableBD3U"
        }
        // The callback keeps tableAdShowing in step with the ad, so onResume does not reload over
        // a visible one. The trailing lambda arms tableAdPending only when isOnCreate is true.
        adManager?.loadTableAd(
            this,
            "main",
            adShowReq,
            object : TemplateAdCallback {
                override fun onAdError(code: Int, message: String?) {
                    tableAdShowing = false
                }

                override fun onAdDismiss() {
                    tableAdShowing = false
                }

                override fun onAdShow() {
                    tableAdShowing = true
                }
            },
            {
                // 可能拉不到广告,延迟再拉一次
                if (isOnCreate) {
                    tableAdPending = true
                }
            })
    }

    /**
     * 切换tab到指定的tag位置
     * @param event 携带要切换的tag的事件
     */
    private fun onSelectTabEvent(event: SelectTabEvent?) {
        // A null event or tag is ignored.
        event?.tag?.let { tag ->
            if(AppConfig.is_weather_app){
                binding.bottomNavigationMain.setSelectedWithTag( tag )
            }else {
                // In the release variant, "weather", "calendar" and "my" are rewritten to
                // "rl_weather", "rl_almanac" and "rl_my", so a calendar request opens the almanac
                // tab; other tags pass through unchanged.
                when (tag) {
                    "weather" ->
                        binding.bottomNavigationMain.setSelectedWithTag(
                            "rl_weather"
                        )
                    "calendar" ->
                        binding.bottomNavigationMain.setSelectedWithTag(
                            "rl_almanac"
                        )
                    "my" ->
                        binding.bottomNavigationMain.setSelectedWithTag(
                            "rl_my"
                        )
                    else ->
                        binding.bottomNavigationMain.setSelectedWithTag(tag)
                }
            }
        }
    }

    private fun showNotificationDialog() {
        // Returns early once the phone-state tips view has been shown in this activity.
        if (!canRequestPermission) {
            return
        }
        // 通知栏弹窗引导开启权限
        if (SwitchManager.appConfig == null) {
            val cacheAppConfig = try {
                MMKV.defaultMMKV().decodeString("cache_key_app_config", null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (!cacheAppConfig.isNullOrEmpty()) {
                SwitchManager.appConfig = JsonUtils.fromJson(
                    cacheAppConfig,
                    DTOAppConfig::class.java
                )
            }
        }
        val dtoAppConfig = SwitchManager.appConfig
        // 通知引导的间隔时间(秒)
        val notificationIntervalTime = dtoAppConfig?.notificationConfig?.notificationDuration ?: 0L
        // 允许出现通知栏引导权限的次数
        val notificationIntervalNumber = dtoAppConfig?.notificationConfig?.notificationNumber ?: 0
        // 上次引导权限出现的时间
        val notificationIntervalLastTime = try {
            MMKV.defaultMMKV().decodeLong("cache_key_notification_guide_show_time", 0L)
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
        // 已出现引导权限的次数
        val notificationIntervalNumberToday = try {
            MMKV.defaultMMKV().decodeInt("cache_key_notification_guide_show_num", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // 是否可以展示
        val showSwitch = Math.abs(System.currentTimeMillis() - notificationIntervalLastTime) > (notificationIntervalTime * 1_000L)
                && (notificationIntervalNumberToday < notificationIntervalNumber)
        // Shown only when notifications are disabled for the app; the time and count are saved
        // only when the dialog actually appears.
        if (showSwitch && !NotificationManagerCompat.from(this@MainActivity).areNotificationsEnabled()) {
            // 定位相关弹窗未显示时才展示
            if (
                !(locationPermissionDialog?.isShowing ?: false)
                && !(locationServiceDialog?.isShowing ?: false)
            ) {
                // 保存通知提示出现时间
                MMKV.defaultMMKV().encode("cache_key_notification_guide_show_time", System.currentTimeMillis())
                // 保存通知提示出现次数
                MMKV.defaultMMKV().encode("cache_key_notification_guide_show_num", try {
                    // Re-reads the count rather than reusing the earlier value; a read failure
                    // restarts the count at 1.
                    MMKV.defaultMMKV().decodeInt("cache_key_notification_guide_show_num", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                } + 1)
                NotificationGuideDialog(this@MainActivity) {
                    // 跳转到通知设置界面
                    val intent = Intent()
                    try {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        // The package and uid go under several extras keys for the notification
                        // settings screen.
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // 出现异常则跳转到应用设置界面
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }
                }.show()
            }
        }
    }
}
