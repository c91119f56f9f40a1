/*
 * Outer RecyclerView that keeps a scroll flag and a touch-state label as public state for its
 * callers, and reaches its inner list only through a lambda that callers supply.
 */
package com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 外层列表：最后一项里是可滚动的内层列表；COLLAPSED 时外层停止滚动
 */
class ParentRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var canScroll = true
    var touchState = TouchState.DEF
    var childRecyclerProvider: (() -> RecyclerView?)? = null

    fun findChildRecyclerView(): RecyclerView? = childRecyclerProvider?.invoke()

    /**
     * Direction 1 asks about scrolling down, so this is true once the list cannot move any further
     * toward its end.
     */
    fun isScrollEnd(): Boolean = !canScrollVertically(1)

    fun dispatchStateChange(state: ChangeListener.State) {
        canScroll = state == ChangeListener.State.EXPANDED
    }
}
