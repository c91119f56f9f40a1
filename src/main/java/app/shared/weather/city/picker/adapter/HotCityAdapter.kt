/*
 * Hot-city grid: items with uiType 1 are headers and the others show areaName. Only cell taps
 * reach the listener set by setOnItemClickListener, and with no listener set, taps are ignored.
 */
package app.shared.weather.city.picker.adapter

import app.shared.weather.city.picker.HotCityItemClickListener
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo

class HotCityAdapter : AreaListAdapter() {

    private var listener: HotCityItemClickListener? = null

    fun setOnItemClickListener(listener: HotCityItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<DTOAreaInfo>?) = replaceItems(list)

    override fun isHeader(position: Int) = items[position]?.uiType == 1

    override fun nameOf(item: DTOAreaInfo) = item.areaName

    override fun onItemClick(item: DTOAreaInfo) {
        listener?.invoke(item)
    }
}
