package weather.page

import android.Manifest
import android.os.Bundle
import android.widget.TextView
import app.init.BaseActivity
import app.modules.base.json.JsonUtils
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class WeatherPageFragmentTest {

    @Before
    fun setUp() = StandIn.start()

    /**
     * This is the area's full name from open() plus the cache suffix.
     */
    private val cacheKey = "广东省 深圳市 南山区_cache_key_weather_home"

    private fun open(locationCity: Boolean, beforeResume: (WeatherPageFragment) -> Unit = {}): WeatherPageFragment {
        val area = DTOAreaInfo().apply { areaId = "440305"; areaName = "南山区"; areaFullName = "广东省 深圳市 南山区" }
            .toAreaEntity().apply { this.locationCity = if (locationCity) 1 else 0 }
        val page = WeatherPageFragment().apply { arguments = Bundle().apply { putSerializable("arg_area", area) } }
        // Only create and start run here. resume comes after beforeResume, so an observer attached
        // there sees whatever the page emits on resume.
        val controller = Robolectric.buildActivity(BaseActivity::class.java).create().start()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        beforeResume(page)
        controller.resume().visible()
        return page
    }

    private fun nowTemp(page: WeatherPageFragment): CharSequence? {
        val recycler = page.binding!!.recyclerWeather
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 20000)
        return recycler.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_now_temp)?.text
    }

    @Test
    fun cachedWeatherFirstThenTheServersWhichIsCached() {
        // temp 99 marks the cached answer, which shown[0] is later compared against.
        val cached = DTOWeather().apply { now = DTOWeather.DTONow().apply { temp = 99; weatherText = "晴" } }
        MMKV.defaultMMKV().encode(cacheKey, JsonUtils.toJson(cached))
        val shown = mutableListOf<Int>()
        val page = open(locationCity = false) { page ->
            page.viewModel!!.weatherList.observeForever { list ->
                list?.filterIsInstance<weather.page.model.WeatherPageViewModel.WeatherItem>()?.firstOrNull()?.let { shown += it.weather.now!!.temp }
            }
        }
        // Two entries are expected: the cache's, then the server's.
        StandIn.waitUntil("the server's weather") { shown.size == 2 }
        assertEquals(99, shown[0])
        val stored = JsonUtils.fromJson(MMKV.defaultMMKV().decodeString(cacheKey, null)!!, DTOWeather::class.java)!!
        // The card shows the stored temperature with a degree sign, so 21 becomes "21°", which
        // proves the cache now holds the server's answer.
        assertEquals("${stored.now!!.temp}°", nowTemp(page))
        assertEquals(15, stored.days!!.size)

        val refresh = page.binding!!.refreshLayout
        // autoRefresh returns true when it starts a refresh, and isRefreshing stays true until the
        // load completes.
        assertTrue(refresh.autoRefresh())
        assertTrue(refresh.isRefreshing)
        StandIn.waitUntil("refresh finished") { !refresh.isRefreshing }
        assertTrue(refresh.isLastRefreshSuccess)
    }

    @Test
    fun theLocationCityRelocatesOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        System.setProperty("standin.location", "39.92,116.45")
        // This is cleared so the wait below sees only this page's location result.
        LocationViewModel.locationFinished.value = null
        open(locationCity = true)

        StandIn.waitUntil("re-located") { LocationViewModel.locationFinished.value == true }
        assertEquals("朝阳区", AreaHelper.lastLocatedArea!!.areaName)
        // A second page, opened with locationCity 0, reports that it is not the location city.
        assertFalse(open(locationCity = false).areaEntity!!.isLocationCity)
    }
}
