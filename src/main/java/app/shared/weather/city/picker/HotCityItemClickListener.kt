/*
 * Forwards a tapped hot city to a CityItemClickListener for the fragment's host. This happens only
 * when the host is a SelectCityActivity; otherwise the tap does nothing.
 */
package app.shared.weather.city.picker

import app.shared.weather.page.city.CityItemClickListener
import com.lanberia.library_weather.weather.city.HotCityFragment
import com.lanberia.library_weather.weather.city.SelectCityActivity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

class HotCityItemClickListener(private val fragment: HotCityFragment) : (DTOAreaInfo) -> Unit {

    override fun invoke(item: DTOAreaInfo) {
        (fragment.activity as? SelectCityActivity)?.let { CityItemClickListener(it).invoke(item) }
    }
}
