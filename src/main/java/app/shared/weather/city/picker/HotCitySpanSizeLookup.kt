/*
 * Header rows take 3 spans and all other rows take 1. Before an adapter exists, every row takes 1.
 */
package app.shared.weather.city.picker

import androidx.recyclerview.widget.GridLayoutManager
import com.lanberia.library_weather.weather.city.HotCityFragment

/**
 * 标题行占满 3 列
 */
class HotCitySpanSizeLookup(private val fragment: HotCityFragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = if (fragment.adapter?.isHeader(position) == true) 3 else 1
}
