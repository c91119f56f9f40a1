/*
 * Bottom navigation bar where child views match the non-null entries of itemList in order.
 * setSelected marks the chosen child as selected, clears the others and notifies the listener;
 * setSelectedWithTag finds the index by tag first. The children must be added in the same order as
 * itemList for the mapping to hold.
 */
package com.lanberia.library_ui.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 底部导航：itemList 中非 null 的项各有一个子 View（按顺序），选中项的 View 处于 selected 状态
 */
class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnBottomNavigationSelectListener {
        fun onSelected(index: Int, item: BottomNavigationItem)
    }

    val itemList = mutableListOf<BottomNavigationItem?>()
    var selectedIndex = -1
    private var listener: OnBottomNavigationSelectListener? = null

    fun setBottomNavigationSelectListener(listener: OnBottomNavigationSelectListener) {
        this.listener = listener
    }

    /** 选中第 index 项并通知监听（再次选中同一项也通知） */
    fun setSelected(index: Int) {
        // An index out of range or pointing at a null entry is ignored, and selectedIndex stays
        // unchanged.
        val item = itemList.getOrNull(index) ?: return
        selectedIndex = index
        // A separate child counter is needed because null entries have no view; for itemList A,
        // null, B, index 2 selects child 1.
        var child = 0
        itemList.forEachIndexed { i, it ->
            if (it != null) {
                getChildAt(child++)?.isSelected = i == index
            }
        }
        // The listener is called even when the same index is selected again.
        listener?.onSelected(index, item)
    }

    fun setSelectedWithTag(tag: String) {
        // The first entry with a matching tag wins; null entries never match.
        val index = itemList.indexOfFirst { it?.tag == tag }
        if (index >= 0) {
            setSelected(index)
        }
    }

    companion object {
        @JvmStatic
        fun onItemClick(itemView: View, navigationView: BottomNavigationView, index: Int, item: BottomNavigationItem, clickedView: View) {
            // A click goes through setSelected, so it selects and notifies the same way a call
            // from code does.
            navigationView.setSelected(index)
        }
    }
}
