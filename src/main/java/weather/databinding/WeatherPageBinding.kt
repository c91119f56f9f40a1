/*
 * Holds the weather page's views: the root RelativeLayout, a right-side floating ad frame, the
 * parent recycler and the SmartRefreshLayout.
 */
package weather.databinding

import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ParentRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WeatherPageBinding(
    val root: RelativeLayout,
    val frameRightFloatAd: FrameLayout,
    val recyclerWeather: ParentRecyclerView,
    val refreshLayout: SmartRefreshLayout
)
