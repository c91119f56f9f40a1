/*
 * Exercises MainActivity with StandIn started: bottom tabs and their cached fragments, tab
 * selection through the action router, start-up ads, update dialog, festival data and the weather
 * notification. It also covers the hot-start splash, configured tabs, the first-run permission
 * sequence, the notification guide and the exit dialog. State lives in MMKV and in static holders
 * such as SwitchManager.appConfig and AdShowState, so setUp resets them. Each test then writes the
 * MMKV keys that select its path before launching.
 */
package com.lanberia.jimiweather.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.SwitchManager
import app.modules.ad.core.state.AdShowState
import app.modules.main.home.ExitDialog
import app.modules.main.home.NotificationGuideDialog
import app.modules.weather.calendar.page.almanac.ChooseDayFragment
import app.modules.weather.calendar.page.constellation.UConstellationFragment
import app.modules.weather.calendar.page.home.EHomeCalendarFragment
import app.modules.weather.calendar.page.pray.list.PrayFragment
import app.modules.weather.env.aqi.AqiFragment
import app.modules.weather.mine.MineFragment
import app.shared.weather.AppGlobals
import app.shared.weather.dialog.LocationServiceDialog
import app.update.UpdateDialog
import com.core.weather.home.city.area.AreaHelper
import com.core.weather.location.LoadingDialog
import com.lanberia.library_ui.bottomnavigation.BottomNavigationView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.SlidingMenuCityActivity
import com.lanberia.library_weather.weather.fifteen.FifteenTabFragment
import com.lanberia.library_weather.weather.forty.FortyTabFragment
import com.lanberia.library_weather.weather.tab.WeatherTabFragment
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testsupport.StandIn
import testsupport.city

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller built in a test is collected here so tearDown can pause, stop and destroy
     * it, including when the test fails midway.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        StandIn.start()
        // Cleared so no app config from an earlier test stays in the static holder.
        SwitchManager.appConfig = null
        // Placements shown in an earlier test would otherwise satisfy the isShowing checks.
        AdShowState.showing.clear()
        // Gives each test a current area; the notification cache key in the first test is prefixed
        // with this area's name.
        AreaHelper.saveCurrentArea(city("440305", "南山区"))
    }

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { controllers.add(it) }.setup().get()

    private fun MainActivity.bar() = findViewById<BottomNavigationView>(com.jijia.jzweather.R.id.bottom_navigation_main)
    /**
     * single fails unless exactly one fragment in the main frame is visible, so every call also
     * checks that switching tabs hid the previous page.
     */
    private fun MainActivity.shown(): Fragment =
        supportFragmentManager.fragments.single { it.id == com.jijia.jzweather.R.id.frame_main && !it.isHidden }
    /**
     * Finds the one tab whose label equals the given text and clicks it. It then idles the main
     * looper so posted fragment transactions and events run before the caller asserts.
     */
    private fun MainActivity.tap(label: String) =
        (0 until bar().childCount).map { bar().getChildAt(it) }
            .single { it.findViewById<TextView>(com.jijia.jzweather.R.id.tv_bottom_navigation_label).text == label }.performClick()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Returns the most recently created dialog of type T that is still showing; dismissed
     * instances are skipped, and null means none is open.
     */
    private inline fun <reified T : Dialog> showing(): T? = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    /** Answers the last permission request as the system does. */
    private fun MainActivity.answerPermissions(result: Int) {
        val request = shadowOf(this).lastRequestedPermission
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
        // Every requested permission gets the same result. The non-public
        // dispatchRequestPermissionsResult is called by reflection with the original request code,
        // so the activity receives the answer along its normal callback path.
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, this, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, data))
    }
    /**
     * Tips are looked for only among the direct children of the window's decor view.
     */
    private fun tips(activity: MainActivity) = (activity.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<PermissionTipsView>()
    }

    @Test
    fun tabsOpenCachedFragmentsSelectTabEventAdsUpdateNotificationAndFestivals() {
        // A true permission flag skips the first-run permission sequence, which sets this flag
        // itself once done.
        MMKV.defaultMMKV().encode("sp_key_permission", true)
        // The cached data is keyed by the area name set in setUp and produces the notification
        // checked at the end.
        MMKV.defaultMMKV().encode("南山区_cache_key_weather_notification_widget", """{"weather":"晴","temperature":"26"}""")
        val activity = launch()
        val labels = (0 until activity.bar().childCount).map {
            activity.bar().getChildAt(it).findViewById<TextView>(com.jijia.jzweather.R.id.tv_bottom_navigation_label).text.toString()
        }
        assertEquals(listOf("天气", "15日", "40日", "空气", "我的"), labels)
        val weather = activity.shown() as WeatherTabFragment
        assertTrue(activity.bar().getChildAt(0).isSelected)

        val types = listOf(FifteenTabFragment::class.java, FortyTabFragment::class.java, AqiFragment::class.java, MineFragment::class.java)
        // Labels after the first are paired in order with the expected classes, so 15日 maps to
        // FifteenTabFragment and 我的 to MineFragment.
        labels.drop(1).zip(types).forEach { (label, type) ->
            activity.tap(label)
            assertTrue(type.isInstance(activity.shown()))
        }
        // After the loop the mine page is shown; its city entry must start the city menu activity.
        activity.shown().requireView().findViewById<View>(R.id.tv_mine_city).performClick()
        assertEquals(SlidingMenuCityActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.tap("天气")
        // Returning to the first tab must show the same instance, so tab fragments are hidden and
        // reused, not recreated.
        assertSame(weather, activity.shown())
        AppGlobals.actionHandler!!.open(activity, "aqi") // posts SelectTabEvent on RxBus
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shown() is AqiFragment)
        // Index 3 is 空气 in the label list, so the bar must follow a tab opened through the router.
        assertTrue(activity.bar().getChildAt(3).isSelected)

        // Start-up asks the stand-in: the app (5.7.3) may update, the festivals and the ad places arrive.
        StandIn.waitUntil("update dialog") { showing<UpdateDialog>() != null }
        StandIn.waitUntil("festivals") { MMKV.defaultMMKV().decodeString("cache_key_festival_version", null) == "20250101" }
        StandIn.waitUntil("full-screen ad") { AdShowState.isShowing("10020tableBD3U") }
        // Opening the 40日 tab shows two further placements besides the full-screen one.
        activity.tap("40日")
        assertTrue(AdShowState.isShowing("10020tableX4QP") && AdShowState.isShowing("10020templateDRL8"))

        // Notification 1000 joins the cached weather and temperature with a space and ℃, so 晴 and
        // 26 give 晴 26℃.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000)
        assertEquals("南山区", shadowOf(notification).contentTitle)
        assertEquals("晴 26℃", shadowOf(notification).contentText)
    }

    @Test
    fun onAHotStartTheTableAdWaitsUntilTheSplashAdEnds() {
        MMKV.defaultMMKV().encode("sp_key_permission", true)
        MMKV.defaultMMKV().encode("sp_key_agreement", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controllers.add(it) }.setup()
        StandIn.waitUntil("full-screen ad") { AdShowState.isShowing("10020tableBD3U") }
        // Closes the full-screen ad so the last check shows whether it comes back after the hot
        // splash.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_ad_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Back from the background past the threshold, in Android's order: onRestart and onStart
        // (which opens the hot splash), then onResume before the splash exists.
        main.pause().stop()
        // Backdates the leave time by one hour, 3,600,000 ms, so the return counts as past the
        // threshold.
        MMKV.defaultMMKV().encode("cache_key_leave_app_time", System.currentTimeMillis() - 3_600_000L)
        main.restart().resume()
        // While the hot splash is pending, the full-screen ad must stay hidden even though
        // MainActivity has resumed.
        assertFalse(AdShowState.isShowing("10020tableBD3U"))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HotSplashActivity::class.java.name, next.component!!.className)
        main.pause()
        // The splash is built from the intent MainActivity started; main is paused before and
        // stopped after, matching how Android covers one activity with another.
        val hot = Robolectric.buildActivity(HotSplashActivity::class.java, next).setup()
        main.stop()
        StandIn.waitUntil("the splash ad") { hot.get().findViewById<View>(com.jijia.jzweather.R.id.mimo_splash_skip_count_down) != null }

        hot.get().findViewById<View>(com.jijia.jzweather.R.id.mimo_splash_skip_count_down).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hot.get().isFinishing)
        hot.pause()
        // Main resumes only after the splash finished, and only then does the full-screen ad
        // return.
        main.restart().resume()
        assertTrue(AdShowState.isShowing("10020tableBD3U"))
    }

    @Test
    fun configuredTabsShowTheirPagesAndNoUpdateDialogWhenCurrent() {
        MMKV.defaultMMKV().encode("sp_key_permission", true)
        MMKV.defaultMMKV().encode("cache_key_app_config",
            """{"tab":[{"type":"calendar"},{"type":"almanac"},{"type":"choose_day"},{"type":"pray"},{"type":"constellation"}]}""")
        // Raises the installed version name to 5.8.0, so the update check must offer nothing and
        // no update dialog may appear.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "5.8.0"
        val activity = launch()
        assertEquals(4, activity.bar().childCount) // "almanac" has no page
        assertTrue(activity.shown() is EHomeCalendarFragment)
        // Each triple holds a tab label, the fragment class it must show and a title that must
        // appear somewhere in that fragment's views.
        listOf(Triple("择日", ChooseDayFragment::class.java, "择吉日"), Triple("祈福", PrayFragment::class.java, "祈福"),
            Triple("星座", UConstellationFragment::class.java, "星座")).forEach { (label, type, title) ->
            activity.tap(label)
            assertTrue(type.isInstance(activity.shown()))
            assertTrue(activity.shown().requireView().hasText(title))
        }

        // Waiting for festival data shows start-up requests are being answered. The sleep and idle
        // then give a late update response time to post its dialog, so the null check cannot pass
        // merely by asking too early.
        StandIn.waitUntil("festivals") { MMKV.defaultMMKV().decodeString("cache_key_festival_version", null) != null }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(showing<UpdateDialog>())
    }

    @Test
    fun firstRunAsksPhoneStateWithTipThenStorageThenLocation() {
        val activity = launch()
        StandIn.waitUntil("phone-state tip") { tips(activity).isNotEmpty() }
        assertEquals("设备权限使用说明：", tips(activity).single().findViewById<TextView>(com.jijia.jzweather.R.id.tv_title).text)
        val phone = shadowOf(activity).lastRequestedPermission
        // Request codes 0, 1 and 2 mark phone state, storage and location in turn.
        assertEquals(0, phone.requestCode)
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), phone.requestedPermissions.toList())

        // Granting phone state moves straight to storage, whose tip replaces the phone-state tip.
        activity.answerPermissions(PackageManager.PERMISSION_GRANTED)
        assertEquals("照片和文件权限使用说明", tips(activity).single().findViewById<TextView>(com.jijia.jzweather.R.id.tv_title).text)
        val storage = shadowOf(activity).lastRequestedPermission
        assertEquals(1, storage.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storage.requestedPermissions.toList())

        // Even a denied storage request moves on to location, which comes without a tip.
        activity.answerPermissions(PackageManager.PERMISSION_DENIED)
        assertTrue(tips(activity).isEmpty())
        val location = shadowOf(activity).lastRequestedPermission
        assertEquals(2, location.requestCode)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in location.requestedPermissions)
        activity.answerPermissions(PackageManager.PERMISSION_GRANTED)
        // After location is granted, a loading dialog stays until the location lookup answers.
        assertTrue(showing<LoadingDialog>() != null)
        StandIn.waitUntil("location answered") { showing<LoadingDialog>() == null }

        // Once per install: the next start goes straight to location.
        assertTrue(MMKV.defaultMMKV().decodeBool("sp_key_permission", false))
    }

    @Test
    fun notificationGuideAfterTheLocationDialogsByIntervalAndCount() {
        MMKV.defaultMMKV().encode("sp_key_permission", true)
        // The guide may show at most notice_number times, here 2, and not again within
        // notice_duration, here 3600.
        MMKV.defaultMMKV().encode("cache_key_app_config", """{"notice":{"notice_number":2,"notice_duration":3600}}""")
        // Location off makes the location service dialog appear on each launch; notifications off
        // makes the guide eligible once that dialog is cancelled.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)

        // Each call launches and records a new MainActivity, which is why the settings intents are
        // read from controllers.last().
        fun startAndCloseLocationDialog(): NotificationGuideDialog? {
            val activity = launch()
            StandIn.waitUntil("location service dialog") { showing<LocationServiceDialog>() != null }
            showing<LocationServiceDialog>()!!.click(R.id.tv_dialog_cancel)
            return showing<NotificationGuideDialog>()
        }
        // Moves the stored last show time back by 3,601,000 ms, which is 3601 seconds, one second
        // past the 3600 in the config, so the next launch is outside the interval.
        fun moveLastGuideBack() = MMKV.defaultMMKV().encode("cache_key_notification_guide_show_time",
            MMKV.defaultMMKV().decodeLong("cache_key_notification_guide_show_time", 0L) - 3_601_000L)

        val guide = startAndCloseLocationDialog()!!
        guide.click(R.id.tv_dialog_confirm)
        val settings = shadowOf(controllers.last().get()).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        assertNull(startAndCloseLocationDialog()) // within the interval
        moveLastGuideBack()
        // Where the notification settings can't open, the app's details page opens instead.
        shadowOf(app).checkActivities(true)
        val details = ComponentName("com.android.settings", "Details")
        shadowOf(app.packageManager).addActivityIfNotPresent(details)
        shadowOf(app.packageManager).addIntentFilterForActivity(details,
            IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package") })
        startAndCloseLocationDialog()!!.click(R.id.tv_dialog_confirm)
        assertEquals("package:" + app.packageName, shadowOf(controllers.last().get()).nextStartedActivity.dataString)
        moveLastGuideBack()
        assertNull(startAndCloseLocationDialog()) // shown twice already
        // Only the two guides shown were counted; the refused third launch left the count at 2.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("cache_key_notification_guide_show_num", 0))
    }

    @Test
    fun backAsksBeforeExiting() {
        val activity = launch()
        // True means back was consumed, opening the exit dialog instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        showing<ExitDialog>()!!.click(R.id.tv_dialog_cancel)
        assertFalse(activity.isFinishing)

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        showing<ExitDialog>()!!.click(R.id.tv_dialog_confirm)
        assertTrue(activity.isFinishing)
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly.
     */
    private fun View.hasText(text: String): Boolean =
        (this as? TextView)?.text?.toString() == text || (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })
}
