/*
 * Shows fifteen days of weather for AreaHelper.currentArea. fetchWeather runs when the view is
 * created and each time the fragment is shown again, and a successful response rebuilds the date
 * navigator and selects a day. selectDay fills the detail views from the days kept from the last
 * response, and the navigator's click listener routes back to it. Options arrive through the
 * arguments that newInstance sets.
 */
package com.lanberia.library_weather.weather.fifteen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.init.BaseFragment
import app.utils.ProcessUtils
import app.weather.indicator.DateNavigatorAdapter
import com.core.weather.home.city.area.AreaHelper
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.fifteen.dto.DTOFifteen
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 15 日天气：顶部日期导航，下面是选中那天的天气
 */
class FifteenTabFragment : BaseFragment() {

    /**
     * Created once and reused; each response replaces its dates and sets it on a new navigator.
     */
    private val dateAdapter = DateNavigatorAdapter()
    private var days: List<DTOFifteen.DTODay>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fifteen_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.img_back).apply {
            // Arguments are absent or false unless newInstance set them, which hides the back
            // button.
            visibility = if (arguments?.getBoolean("arg_has_back") == true) View.VISIBLE else View.GONE
            setOnClickListener { activity?.finish() }
        }
        if (arguments?.getBoolean("arg_has_status_bar") == true) {
            ImmersionBar.with(this).statusBarView(view.findViewById<View>(R.id.weather_status_bar_view))
                .statusBarDarkFont(true).init()
        }
        dateAdapter.selectedColor = ContextCompat.getColor(view.context, R.color.colorPrimary)
        // Wired before the first fetch, so taps on any navigator built later reach selectDay.
        dateAdapter.listener = DateNavigatorAdapter.OnItemClickListener { _, index -> selectDay(index) }
        fetchWeather()
    }

    /**
     * Show and hide transactions call this instead of creating the view again, so each reveal
     * fetches again for a city that may have changed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fetchWeather()
        }
    }

    private fun fetchWeather() {
        // Without a current city nothing is requested and the old content stays.
        val area = AreaHelper.currentArea ?: return
        view?.findViewById<TextView>(R.id.tv_title)?.text = "${area.areaName} 15日天气"
        RankingRequestManager.getApi().getFifteenWeather(area.areaId).enqueue(object : BaseUpdateCallback<DTOFifteen>() {
            override fun onSuccess(data: DTOFifteen?, code: Int, msg: String?) {
                // Any nonzero code leaves the previous days on screen.
                if (code == 0) {
                    showDays(data?.list)
                }
            }
        })
    }

    private fun showDays(list: List<DTOFifteen.DTODay>?) {
        // The response can arrive after the view is gone; it is then dropped.
        val view = view ?: return
        days = list
        dateAdapter.dates = list?.map { day ->
            DateNavigatorAdapter.DateItem().apply {
                weekDate = day.week
                // yyyy-MM-dd -> MM/dd
                monthDate = day.date?.substring(5)?.replace('-', '/')
            }
        }
        // A new navigator each time, so it picks up the new dates.
        val navigator = CommonNavigator(view.context)
        navigator.setAdapter(dateAdapter)
        view.findViewById<MagicIndicator>(R.id.magic_indicator).setNavigator(navigator)
        // 打开时指定的日期，没有或不在 15 天内时选今天
        val date = arguments?.getString("arg_date")
        // indexOfFirst gives -1 when the date is not found, and coerceAtLeast lifts that to 0; a
        // null list also gives 0, which selectDay then ignores.
        selectDay(list?.indexOfFirst { it.date == date }?.coerceAtLeast(0) ?: 0)
    }

    private fun selectDay(index: Int) {
        val view = view ?: return
        // An index past the list, or no list yet, does nothing.
        val day = days?.getOrNull(index) ?: return
        view.findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(index)
        view.findViewById<TextView>(R.id.tv_date).text = "${day.date} ${day.week}"
        view.findViewById<ImageView>(R.id.img_icon).setImageResource(ProcessUtils.getWeatherIconRes(day.weatherCode))
        view.findViewById<TextView>(R.id.tv_weather).text = day.weatherText
        // e.g. tempMin 3 and tempMax 12 show as 3~12℃.
        view.findViewById<TextView>(R.id.tv_temp).text = "${day.tempMin}~${day.tempMax}℃"
        view.findViewById<TextView>(R.id.tv_wind).text = day.wind
        view.findViewById<TextView>(R.id.tv_humidity).text = "湿度 ${day.humidity}%"
    }

    companion object {
        /**
         * date：先选中的日期（yyyy-MM-dd），null 为今天
         */
        @JvmStatic
        fun newInstance(hasBack: Boolean, hasStatusBar: Boolean, date: String?): FifteenTabFragment {
            val fragment = FifteenTabFragment()
            fragment.arguments = Bundle().apply {
                // Keys must match those read in onViewCreated and showDays.
                putBoolean("arg_has_back", hasBack)
                putBoolean("arg_has_status_bar", hasStatusBar)
                putString("arg_date", date)
            }
            return fragment
        }
    }
}
