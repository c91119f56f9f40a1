/*
 * Area grid adapter whose header is whichever row holds the top of the fragment's navigation
 * stack. Header taps go to the level listener, and other taps go to onItemClick.
 */
package lib.common.weather.city.level.adapter

import app.shared.weather.city.picker.adapter.AreaListAdapter
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import lib.common.weather.city.level.LevelCityListener

/**
 * 逐级选择：首行是当前上级（点击返回上一级），其余为下级
 */
class LevelCityAdapter : AreaListAdapter() {

    private var listener: LevelCityListener? = null
    var onItemClick: ((DTOAreaInfo) -> Unit)? = null

    fun setListener(listener: LevelCityListener) {
        this.listener = listener
    }

    fun submitList(list: List<DTOAreaInfo>) = replaceItems(list)

    /**
     * With no listener set, no row counts as a header.
     */
    override fun isHeader(position: Int) = listener?.isParent(items[position]) == true

    override fun nameOf(item: DTOAreaInfo) = item.areaName

    override fun onItemClick(item: DTOAreaInfo) {
        // Does nothing while no click handler is set.
        onItemClick?.invoke(item)
    }

    override fun onHeaderClick(item: DTOAreaInfo) {
        listener?.invoke(item)
    }
}
