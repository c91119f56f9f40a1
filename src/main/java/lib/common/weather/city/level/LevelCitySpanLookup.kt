/*
 * Lets the header row take 3 spans and every other cell take one; when there is no adapter, every
 * cell takes one.
 */
package lib.common.weather.city.level

import androidx.recyclerview.widget.GridLayoutManager
import com.lanberia.library_weather.weather.city.LevelCityFragment

class LevelCitySpanLookup(private val fragment: LevelCityFragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = if (fragment.adapter?.isHeader(position) == true) 3 else 1
}
