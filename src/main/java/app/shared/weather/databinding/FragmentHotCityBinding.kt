/*
 * Plain holder for the hot-city fragment's root, location icon, hot-city list, location city text
 * and retry text.
 */
package app.shared.weather.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FragmentHotCityBinding(
    val root: RelativeLayout,
    val imgLocation: ImageView,
    val recyclerHotCity: RecyclerView,
    val tvLocationCity: TextView,
    val tvLocationRetry: TextView
)
