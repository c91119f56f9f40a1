// Stand-in for haibin CalendarView (com.haibin:calendarview, not served): the view of one month, six
// rows of seven days from Sunday; a subclass paints each cell. A tap selects the day under it, a
// horizontal swipe moves the calendar to the next or previous month.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

abstract class MonthView(context: Context) : View(context) {

    protected var mItemWidth = 0
    protected var mItemHeight = 0

    internal var calendarView: CalendarView? = null
    internal var items: List<Calendar> = emptyList()
    private var downX = 0f
    private var downY = 0f

    /** Called before the month is painted, once per month shown and size */
    open fun onPreviewHook() {}

    protected abstract fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean

    protected abstract fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int)

    protected abstract fun onDrawText(canvas: Canvas?, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, (ROWS * ITEM_HEIGHT_DP * resources.displayMetrics.density).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mItemWidth = w / 7
        mItemHeight = h / ROWS
        onPreviewHook()
    }

    override fun onDraw(canvas: Canvas) {
        val selected = calendarView?.selectedCalendar
        items.forEachIndexed { i, day ->
            val x = i % 7 * mItemWidth
            val y = i / 7 * mItemHeight
            val isSelected = day == selected
            val hasScheme = !day.scheme.isNullOrEmpty()
            if (isSelected) onDrawSelected(canvas, day, x, y, hasScheme)
            if (hasScheme) onDrawScheme(canvas, day, x, y)
            onDrawText(canvas, day, x, y, hasScheme, isSelected)
        }
    }

    /** The day at a point of the view, null outside the grid */
    fun dayAt(x: Float, y: Float): Calendar? {
        if (mItemWidth == 0 || mItemHeight == 0) return null
        val col = (x / mItemWidth).toInt()
        val row = (y / mItemHeight).toInt()
        return if (col in 0..6 && row in 0 until ROWS) items.getOrNull(row * 7 + col) else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                if (abs(dx) > mItemWidth && abs(dx) > abs(event.y - downY)) {
                    if (dx < 0) calendarView?.scrollToNext() else calendarView?.scrollToPre()
                } else {
                    dayAt(event.x, event.y)?.let { calendarView?.select(it, true) }
                }
            }
        }
        return true
    }

    companion object {
        const val ROWS = 6
        const val ITEM_HEIGHT_DP = 56
    }
}
