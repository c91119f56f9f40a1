/*
 * Draws one dot per adapter page of the attached ViewPager and brightens the dot at currentItem.
 * The page-selected callback only redraws. A change in the page count needs notifyDataChanged,
 * which measures again because the width depends on the count.
 */
package com.lanberia.library_ui.viewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 页面圆点：每页一个，当前页为实心白点
 */
class ViewPagerIndicator(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radius 3 dp and gap 6 dp are converted to pixels; at density 2 that is 6 px and 12 px.
     */
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 6 * resources.displayMetrics.density

    fun setupWithViewPager(pager: ViewPager?) {
        viewPager = pager
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        requestLayout()
        invalidate()
    }

    val count: Int get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs: the width is count slots, each one diameter plus one gap, so
        // 5 pages at density 2 give 5 × 24 = 120 px, and zero pages give zero width.
        setMeasuredDimension((count * (2 * radius + gap)).toInt(), (2 * radius).toInt() + 1)
    }

    override fun onDraw(canvas: Canvas) {
        val current = viewPager?.currentItem ?: 0
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else 0x66FFFFFF
            // Each slot starts with half a gap, so dot i is centred at gap/2 + radius + i × slot;
            // at density 2 the first two centres are at 12 px and 36 px.
            canvas.drawCircle(gap / 2 + radius + i * (2 * radius + gap), radius, radius, paint)
        }
    }
}
