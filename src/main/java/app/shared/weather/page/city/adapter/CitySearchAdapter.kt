/*
 * Search results as plain cells with no headers. Each cell shows areaFullName, falling back to
 * areaName when that is null. Taps go to the listener set through setOnItemClickListener.
 */
package app.shared.weather.page.city.adapter

import app.shared.weather.city.picker.adapter.AreaListAdapter
import app.shared.weather.page.city.CityItemClickListener
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

/**
 * 搜索结果：一行一个，显示全称
 */
class CitySearchAdapter : AreaListAdapter() {

    private var listener: CityItemClickListener? = null

    fun setOnItemClickListener(listener: CityItemClickListener) {
        this.listener = listener
    }

    fun submitList(list: List<DTOAreaInfo?>?) = replaceItems(list)

    override fun isHeader(position: Int) = false

    override fun nameOf(item: DTOAreaInfo) = item.areaFullName ?: item.areaName

    override fun onItemClick(item: DTOAreaInfo) {
        listener?.invoke(item)
    }
}
