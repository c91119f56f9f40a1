package lib.core.weather.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanberia.library_ui.viewpager.EnableScrollViewPager
import com.lanberia.library_ui.viewpager.ViewPagerIndicator
import com.lanberia.library_weather.weather.widget.WeatherTabBg

/**
 * fragment_weather_tab 的视图，参数按 id 字母序
 */
class WeatherTabBinding(
    val root: RelativeLayout,
    val btRetryLocation: Button,
    val btSelectCityWithUser: Button,
    val dotIndicator: ViewPagerIndicator,
    val frameTitleAd: FrameLayout,
    val imgAddCity: ImageView,
    val imgCityLocation: ImageView,
    val imgShare: ImageView,
    val linearCity: LinearLayout,
    val relCityContainer: RelativeLayout,
    val relNewsTitle: RelativeLayout,
    val relNoCity: RelativeLayout,
    val relTitle: RelativeLayout,
    val tvCity: TextView,
    val tvLocationTips: TextView,
    val tvNewsCityTitle: TextView,
    val tvTitleTips: TextView,
    val tvWeatherBack: TextView,
    val viewMask: View,
    val viewPageWeather: EnableScrollViewPager,
    val weatherStatusBarView: View,
    val weatherTabBg: WeatherTabBg,
    val wnlStatusBarView: View
)
