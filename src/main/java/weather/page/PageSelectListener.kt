/*
 * Publishes the city at the selected pager position as the selected area; the scrolling callbacks
 * do nothing.
 */
package weather.page

import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.core.weather.home.city.area.AreaHelper

class PageSelectListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPageSelected(position: Int) {
        val cities = AreaHelper.cityList()
        if (!cities.isNullOrEmpty()) {
            // A null or empty list, or a position past its end, leaves the selection unchanged;
            // postValue delivers the value on the main thread.
            if (position < cities.size) {
                (AreaHelper.selectedArea as MutableLiveData<Any?>).postValue(cities[position])
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
