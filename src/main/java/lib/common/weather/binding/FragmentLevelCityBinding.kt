/*
 * Holds the views of the level-by-level city page: the root, the location icon, the located-city
 * and retry texts, and the area list.
 */
package lib.common.weather.binding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FragmentLevelCityBinding(
    val root: RelativeLayout,
    val imgLocation: ImageView,
    val recycler: RecyclerView,
    val tvLocationCity: TextView,
    val tvLocationRetry: TextView
)
