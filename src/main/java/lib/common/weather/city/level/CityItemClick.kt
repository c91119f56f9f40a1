/*
 * Decides what tapping an area does based on its type. Type 3 or above selects the area through
 * the city picker, but only when the host is SelectCityActivity. Lower types ask the fragment for
 * their children.
 */
package lib.common.weather.city.level

import app.shared.weather.page.city.CityItemClickListener
import com.lanberia.library_weather.weather.city.LevelCityFragment
import com.lanberia.library_weather.weather.city.SelectCityActivity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

/**
 * 区县直接选中；省、市先加载下一级
 */
class CityItemClick(private val fragment: LevelCityFragment) : (DTOAreaInfo) -> Unit {

    override fun invoke(item: DTOAreaInfo) {
        if (item.areaType >= 3) {
            (fragment.activity as? SelectCityActivity)?.let { CityItemClickListener(it).invoke(item) }
        } else {
            fragment.requestChildCities(item)
        }
    }
}
