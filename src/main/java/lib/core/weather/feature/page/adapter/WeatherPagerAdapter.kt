/*
 * Pager adapter over a list of weather page fragments that callers fill directly and then notify.
 */
package lib.core.weather.feature.page.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import weather.page.WeatherPageFragment

/**
 * 每个城市一页；列表替换后页面全部重建
 */
class WeatherPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList = mutableListOf<WeatherPageFragment>()

    override fun getCount(): Int = fragmentList.size

    override fun getItem(position: Int): WeatherPageFragment = fragmentList[position]

    /**
     * Reports every page as gone, so any data-set change makes the pager drop and rebuild all
     * pages.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
