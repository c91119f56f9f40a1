/*
 * Forwards scroll events from a weather page's list to its fragment: each scroll updates the
 * header state, and each scroll-state change reports whether the nested list counts as collapsed
 * or expanded.
 */
package weather.page

import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ChangeListener
import shared.modules.ad.core.config.AdAppIdProvider

class ScrollStateListener(private val fragment: WeatherPageFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        fragment.syncScrollState()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val binding = fragment.binding
        if (binding != null && binding.recyclerWeather != null) {
            // COLLAPSED is reported only when the list has scrolled to its end and an ad ID exists
            // for this key; every other case reports EXPANDED.
            if (binding.recyclerWeather.isScrollEnd() && AdAppIdProvider.instance.getAdId("10020newsN934") != null) {
                fragment.stateCallback?.invoke(ChangeListener.State.COLLAPSED)
            } else {
                fragment.stateCallback?.invoke(ChangeListener.State.EXPANDED)
            }
        }
    }
}
