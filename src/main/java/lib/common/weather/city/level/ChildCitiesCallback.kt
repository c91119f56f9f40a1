package lib.common.weather.city.level

import com.lanberia.library_weather.weather.city.LevelCityFragment
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 下级加载完成后进入该级；没有下级时选中它本身
 */
class ChildCitiesCallback(private val item: DTOAreaInfo, private val fragment: LevelCityFragment) :
    BaseUpdateCallback<List<DTOAreaInfo>>() {

    override fun onSuccess(data: List<DTOAreaInfo>?, code: Int, msg: String?) {
        // A reply with a non-zero code, or one that arrives after the fragment is detached, is
        // ignored.
        if (code != 0 || !fragment.isAdded) return
        if (data.isNullOrEmpty()) {
            // Marking the area as type 3 makes CityItemClick take its select branch instead of
            // requesting children again; for example, a city with no districts gets selected
            // itself.
            item.areaType = 3
            CityItemClick(fragment).invoke(item)
            return
        }
        // The children are cached under their parent, the parent becomes the new top level, and
        // then the list is redrawn.
        fragment.childrenByParent[item] = data
        fragment.navStack.add(item)
        fragment.refreshCityList()
    }
}
