/*
 * Inflates calendar_tab and holds its title, "more" and list views, found by id.
 */
package app.calendar.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R

/**
 * calendar_tab 的视图：标题、更多和列表
 */
class CalendarTabBinding(val root: View, val titleView: TextView, val tvMore: TextView, val recyclerView: RecyclerView) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarTabBinding {
            val root = inflater.inflate(R.layout.calendar_tab, parent, attachToParent)
            // If an id is missing, findViewById returns null and the non-null constructor
            // parameters fail at once with an exception.
            return CalendarTabBinding(root, root.findViewById(R.id.title_view), root.findViewById(R.id.tv_more), root.findViewById(R.id.recycler_view))
        }
    }
}
