/*
 * Linear layout manager whose vertical scrolling the owning ParentRecyclerView can switch off
 * through canScroll, while still honouring LinearLayoutManager's own orientation check.
 */
package ui.recycler.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ParentRecyclerView

class ParentLayoutManager(private val recyclerView: ParentRecyclerView, context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = recyclerView.canScroll && super.canScrollVertically()
}
