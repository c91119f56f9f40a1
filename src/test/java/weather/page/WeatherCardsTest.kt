package weather.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseActivity
import app.modules.base.json.JsonUtils
import app.weather.dialog.WeatherDialog
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class WeatherCardsTest {

    @Before
    fun setUp() = StandIn.start()

    private fun open(id: String, fullName: String): WeatherPageFragment {
        val area = DTOAreaInfo().apply { areaId = id; areaName = fullName; areaFullName = fullName; latitude = 39.92; longitude = 116.45 }.toAreaEntity()
        // The page reads its area from the arg_area argument, so the key must match.
        val page = WeatherPageFragment().apply { arguments = Bundle().apply { putSerializable("arg_area", area) } }
        Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page
    }

    /**
     * The tall layout binds most rows, since findViewHolderForAdapterPosition gives null for rows
     * not laid out. The result is the first bound row's text for that id, or null.
     */
    private fun RecyclerView.text(id: Int): CharSequence? {
        measure(0, 0)
        layout(0, 0, 1080, 20000)
        return (0 until adapter!!.itemCount).firstNotNullOfOrNull {
            findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text
        }
    }

    @Test
    fun moonTimesForTheCityAndTheMinuteRain() {
        val page = open("110105", "北京市 朝阳区")
        val list = page.binding!!.recyclerWeather
        // waitUntil idles the main looper between checks for up to 30 s before failing.
        StandIn.waitUntil("the server's weather") { list.text(R.id.tv_moon_rise) != null }
        // This accepts texts such as "月出 06:12" or "月出 明天06:12"; the optional word sits right
        // before the digits.
        assertTrue(list.text(R.id.tv_moon_rise)!!.matches(Regex("月出 (昨天|明天)?\\d\\d:\\d\\d")))
        assertTrue(list.text(R.id.tv_moon_set)!!.matches(Regex("月落 (昨天|明天)?\\d\\d:\\d\\d")))
        // The cache key is the area's full name plus the suffix, the same key the page stored the
        // server's answer under.
        val weather = JsonUtils.fromJson(MMKV.defaultMMKV().decodeString("北京市 朝阳区_cache_key_weather_home", null)!!, DTOWeather::class.java)!!
        assertEquals(weather.rain!!.desc, list.text(R.id.tv_rain_desc))
    }

    @Test
    fun theServersNoticeOpensTheWeatherDialog() {
        val cached = """{"now":{"temp":12,"weather_text":"大雨"},"notice":{"title":"暴雨预警","content":"注意防范积水","button_text":"我知道了","icon_url":"http://127.0.0.1:1/icon.png"}}"""
        // The cache is seeded before the page opens, so its first load finds it.
        MMKV.defaultMMKV().encode("无此城市_cache_key_weather_home", cached)
        val page = open("000000", "无此城市")
        val list = page.binding!!.recyclerWeather
        StandIn.waitUntil("the cached notice") { list.text(R.id.tv_now_notice) == "暴雨预警" }
        // The tap goes to row 0's notice view.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_now_notice).performClick()

        val dialog = ShadowDialog.getLatestDialog() as WeatherDialog
        assertEquals("暴雨预警", dialog.titleView.text)
        assertEquals("注意防范积水", dialog.contentView.text)
        assertEquals("我知道了", dialog.confirmButton.text)
        assertEquals(View.VISIBLE, dialog.iconView.visibility)
    }
}
