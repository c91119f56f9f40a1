/*
 * Drives WeatherTabFragment inside a plain BaseActivity, using cities saved through AreaHelper
 * before open() is called. page(position) asks the pager adapter for its WeatherPageFragment, so
 * tests can read each page's view model, adapter and binding. The tests cover four areas: the
 * stored city's title and voice broadcast after a restart, and one page per city with the
 * background following the shown page's weather. They also cover news mode gated by an ad place
 * entry in MMKV, and the location tip with its dialog.
 */
package com.lanberia.library_weather.weather.tab

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.init.BaseActivity
import app.modules.weather.tts.TtsManager
import app.shared.weather.dialog.LocationServiceDialog
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ChangeListener
import com.lanberia.library_weather.R
import com.lanberia.library_weather.nofitication.WeatherTTSpeechService
import com.lanberia.library_weather.weather.city.SlidingMenuCityActivity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.widget.WeatherTabBg
import com.lanberia.library_weather.wnl.module.share.WnlShareActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.modules.ad.core.config.AdAppIdProvider
import testsupport.StandIn
import weather.page.ScrollStateListener
import weather.page.WeatherPageFragment

@RunWith(RobolectricTestRunner::class)
class WeatherTabFragmentTest {

    private lateinit var activity: BaseActivity
    private lateinit var tab: WeatherTabFragment

    @Before
    fun setUp() = StandIn.start()

    /**
     * Builds an area whose short name and full name can differ, e.g. 南山区 with 广东省 深圳市 南山区.
     */
    private fun city(id: String, name: String, fullName: String) =
        DTOAreaInfo().apply { areaId = id; areaName = name; areaFullName = fullName }.toAreaEntity()

    private fun open() {
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        tab = WeatherTabFragment()
        // commitNow attaches the fragment synchronously, so requireView() works as soon as open()
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    }

    private fun view(id: Int): View = tab.requireView().findViewById(id)

    private fun page(position: Int): WeatherPageFragment =
        (view(R.id.view_page_weather) as ViewPager).adapter!!.instantiateItem(view(R.id.view_page_weather) as ViewPager, position) as WeatherPageFragment

    @Test
    fun aLaterStartSelectsTheStoredCityForTheTitleAndTheVoiceBroadcast() {
        AreaHelper.saveCurrentArea(city("440305", "南山区", "南山区"))
        // The key is the area name followed by _cache_key_weather_notification_widget. Its JSON
        // voice field is the text the service is expected to speak.
        MMKV.defaultMMKV().encode("南山区_cache_key_weather_notification_widget", """{"voice":"南山区今天晴"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // The looper is idled first so pending main-thread work from the save finishes before
        // start() runs again.
        StandIn.start() // the process starts again

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(WeatherTTSpeechService::class.java).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow keeps the init listener given to TextToSpeech. Invoking it with SUCCESS lets
        // the queued voice text be spoken.
        shadowOf(TtsManager.tts!!).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("南山区今天晴", shadowOf(TtsManager.tts!!).lastSpokenText)
        open()
        StandIn.waitUntil("title of the stored city") { (view(R.id.tv_city) as TextView).text == "南山区" }
    }

    @Test
    fun onePagePerCitySwipingSelectsAndTheBackgroundFollowsTheWeather() {
        AreaHelper.saveCurrentArea(city("440305", "南山区", "广东省 深圳市 南山区"))
        AreaHelper.saveCurrentArea(city("110105", "朝阳区", "北京市 朝阳区"))
        open()
        val pager = view(R.id.view_page_weather) as ViewPager
        StandIn.waitUntil("two city pages") { pager.adapter?.count == 2 }
        assertEquals(View.VISIBLE, view(R.id.dot_indicator).visibility)
        StandIn.waitUntil("title of the selected city") { (view(R.id.tv_city) as TextView).text == "朝阳区" }
        // The later saved city, 朝阳区, is selected, which is page index 1.
        assertEquals(1, pager.currentItem)
        val bg = view(R.id.weather_tab_bg) as WeatherTabBg
        // Both pages' view models must hold weather before the swipe, so page 0 already has data
        // when it is shown.
        StandIn.waitUntil("both pages' weather") { (0..1).all { page(it).viewModel?.weatherList?.value != null } }

        // Setting weatherCode to -1 lets the wait below tell that the swipe itself set a real
        // code.
        bg.weatherCode = -1
        pager.currentItem = 0
        StandIn.waitUntil("title follows the swipe") { (view(R.id.tv_city) as TextView).text == "南山区" }
        StandIn.waitUntil("background from the weather") { bg.weatherCode >= 0 }
        // The expected code and day/night come from the now block of the first WeatherItem in page
        // 0's list.
        val now = page(0).viewModel!!.weatherList.value!!.filterIsInstance<weather.page.model.WeatherPageViewModel.WeatherItem>()[0].weather.now!!
        assertEquals(now.weatherCode, bg.weatherCode)
        assertEquals(now.dayNight, bg.dayNight)
        assertEquals(View.VISIBLE, bg.binding!!.imgBg.visibility)

        view(R.id.img_share).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(WnlShareActivity::class.java.name, share.component!!.className)
        // The share intent must carry arg_data_from equal to 2; 0 is only the fallback when the
        // extra is absent.
        assertEquals(2, share.getIntExtra("arg_data_from", 0))
        view(R.id.tv_city).performClick()
        assertEquals(SlidingMenuCityActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newsModeCollapsesOnlyWithTheNewsAdConfigured() {
        AreaHelper.saveCurrentArea(city("440305", "南山区", "广东省 深圳市 南山区"))
        open()
        // The ?: 0 keeps the check false while page 0 has no adapter yet.
        StandIn.waitUntil("weather list") { (view(R.id.view_page_weather) as ViewPager).adapter!!.count > 0 && page(0).adapter?.itemCount ?: 0 > 0 }
        val recycler = page(0).binding!!.recyclerWeather
        // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE. With no news entry configured, an idle
        // scroll leaves the news title hidden.
        ScrollStateListener(page(0)).onScrollStateChanged(recycler, 0)
        assertEquals(View.GONE, view(R.id.rel_news_title).visibility)

        // Writing this entry, keyed 10020newsN934 with an ad_id, is what the next idle scroll
        // needs to show the news title.
        MMKV.defaultMMKV().encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG, """{"10020newsN934":{"ad_id":"news"}}""")
        recycler.measure(0, 0)
        // A very tall layout binds every row before the second idle call. That call must show the
        // news title and hide the city container.
        recycler.layout(0, 0, 1080, 200000)
        ScrollStateListener(page(0)).onScrollStateChanged(recycler, 0)
        assertEquals(View.VISIBLE, view(R.id.rel_news_title).visibility)
        assertEquals(View.GONE, view(R.id.rel_city_container).visibility)

        view(R.id.tv_weather_back).performClick()
        assertTrue(recycler.canScroll)
        // tv_weather_back must leave the list scrollable. The city container returns only when the
        // page reports EXPANDED through stateCallback.
        page(0).stateCallback!!.invoke(ChangeListener.State.EXPANDED)
        assertEquals(View.VISIBLE, view(R.id.rel_city_container).visibility)
    }

    @Test
    fun locationTipsAndTheFixDialogs() {
        AreaHelper.saveCurrentArea(city("440305", "南山区", "广东省 深圳市 南山区"))
        open()
        val tips = view(R.id.tv_title_tips) as TextView
        assertEquals("未开启定位权限 >>", tips.text)

        val app = RuntimeEnvironment.getApplication()
        // With both permissions granted and the location service off, the next onResume must
        // switch the tip to the service message.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        tab.onResume()
        assertEquals("未开启定位服务 >>", tips.text)
        tips.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LocationServiceDialog)

        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        tab.onResume()
        // With permissions granted and the service on, onResume hides the tip.
        assertEquals(View.GONE, tips.visibility)
    }
}
