/*
 * Exposes the saved areas as LiveData from the area DAO. When no DAO is available, it falls back
 * to a fixed empty list that never updates.
 */
package lib.core.weather.feature.page.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 已添加的城市，数据库变化时更新
 */
class WeatherViewModel : ViewModel() {
    val areaList: LiveData<List<AreaEntity>> = AreaHelper.dao()?.loadAll() ?: MutableLiveData(emptyList())
}
