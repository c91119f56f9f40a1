package lib.common.weather.city.level

import com.lanberia.library_weather.weather.city.LevelCityFragment
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

/**
 * 首行的上级：点击返回上一级
 */
class LevelCityListener(private val fragment: LevelCityFragment) : (DTOAreaInfo) -> Unit {

    /**
     * Compares by identity with the top of the navigation stack, so an equal but distinct object
     * is not treated as the header.
     */
    fun isParent(item: DTOAreaInfo?): Boolean = item != null && fragment.navStack.lastOrNull() === item

    override fun invoke(item: DTOAreaInfo) {
        // Pops one level only when more than one remains, so the first level is never removed; the
        // clicked item itself is not consulted.
        if (fragment.navStack.size > 1) {
            fragment.navStack.removeAt(fragment.navStack.lastIndex)
            fragment.refreshCityList()
        }
    }
}
