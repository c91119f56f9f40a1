/*
 * ViewPager whose swipe paging can be turned off: while the flag is false, both touch hooks return
 * false without calling the ViewPager code, so the pager neither takes gestures from its children
 * nor handles drags itself.
 */
package com.lanberia.library_ui.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可关闭左右滑动的 ViewPager
 */
class EnableScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var enableScroller = true

    fun setEnableScroller(enable: Boolean) {
        enableScroller = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = enableScroller && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = enableScroller && super.onTouchEvent(ev)
}
