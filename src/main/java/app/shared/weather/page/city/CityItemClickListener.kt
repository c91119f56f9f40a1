/*
 * Handles a chosen city: it saves the city through AreaHelper and navigates back with the
 * installed ActionHandler. When none is installed, it uses a new DefaultActionHandler. Finally it
 * finishes the picker page.
 */
package app.shared.weather.page.city

import app.shared.weather.AppGlobals
import app.shared.weather.action.DefaultActionHandler
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.weather.city.SelectCityActivity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

/**
 * 选中城市：添加、设为当前城市并保存，然后返回
 */
class CityItemClickListener(private val activity: SelectCityActivity) : (DTOAreaInfo) -> Unit {

    override fun invoke(item: DTOAreaInfo) {
        AreaHelper.saveCurrentArea(item.toAreaEntity())
        (AppGlobals.actionHandler ?: DefaultActionHandler()).goBack(activity)
        activity.finish()
    }
}
