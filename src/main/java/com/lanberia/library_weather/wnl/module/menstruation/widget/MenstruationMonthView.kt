/*
 * Draws the cells of the menstruation page's month calendar on top of the calendarview library's
 * MonthView. onDrawSelected fills a circle behind the selected day, and onDrawScheme draws
 * nothing. onDrawText draws the day number, then asks MenstruationCalculator for that date's day
 * type and picks a mark for the cell's top-right corner. The paints and the scaled icon bitmaps
 * are created once per view and reused for every cell.
 */
package com.lanberia.library_weather.wnl.module.menstruation.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.menstruation.helper.MenstruationCalculator
import app.utils.ProcessUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.menstruation.helper.MenstruationDayEnum

/**
 * 大姨妈页面的月历：日期数字、选中日的圆，以及按 MenstruationCalculator 画的标记
 * （经期和推算经期、排卵日画图标，易孕期画紫点）。日历页的经期开关只管日历页的 LunarMonthView，这里不看
 */
class MenstruationMonthView(context: Context) : MonthView(context) {

    private val dayPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        textSize = ProcessUtils.dp2px(context, 18f)
    }
    private val markPaint = Paint().apply { isAntiAlias = true }
    private val iconSize = ProcessUtils.dp2px(context, 12f).toInt()
    /**
     * Each icon is decoded and scaled to iconSize once; if decoding fails the bitmap stays null
     * and that mark is simply skipped.
     */
    private val periodBitmap = icon(R.mipmap.wnl_ic_menstruation_begin_red)
    private val ovulationBitmap = icon(R.mipmap.wnl_ic_menstruation_ovulation)

    private fun icon(id: Int) = BitmapFactory.decodeResource(resources, id)?.let { Bitmap.createScaledBitmap(it, iconSize, iconSize, true) }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        markPaint.color = Color.parseColor("#44C52C1F")
        // The radius is half the shorter cell side minus half an icon. For example, a 100×120 px
        // cell with a 24 px icon gives 50 − 12 = 38 px.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, minOf(mItemWidth, mItemHeight) / 2f - iconSize / 2f, markPaint)
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        canvas ?: return
        // Days outside the month being shown get a different text color from days inside it.
        dayPaint.color = Color.parseColor(if (calendar.isCurrentMonth) "#FF333333" else "#FFBDBDBD")
        // The baseline y + (h − ascent − descent) / 2 centres the digits vertically, because
        // ascent is negative. For example, h = 120, ascent −40 and descent 10 give y + 75.
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2f, y + (mItemHeight - dayPaint.ascent() - dayPaint.descent()) / 2f, dayPaint)
        // 标记在格子右上角；月份按 0 起传入
        val left = (x + mItemWidth - iconSize * 3 / 2).toFloat()
        val top = (y + iconSize / 2).toFloat()
        // calendar.month counts from 1, while the calculator is given a month counted from 0, so
        // March is passed as 2.
        when (MenstruationCalculator.calculate(calendar.year, calendar.month - 1, calendar.day).dayType) {
            // All four period states, including the predicted one, share one icon; the safe-period
            // values fall into the empty branch and get no mark.
            MenstruationDayEnum.MENSTRUATION_BEGIN, MenstruationDayEnum.MENSTRUATION, MenstruationDayEnum.MENSTRUATION_END,
            MenstruationDayEnum.MENSTRUATION_FUTURE -> periodBitmap?.let { canvas.drawBitmap(it, left, top, null) }
            MenstruationDayEnum.OVULATION -> ovulationBitmap?.let { canvas.drawBitmap(it, left, top, null) }
            // Fertile days get a filled dot with a radius of one third of the icon size, centred
            // in the mark box.
            MenstruationDayEnum.EASY -> {
                markPaint.color = Color.parseColor("#FFBC8DFA")
                canvas.drawCircle(left + iconSize / 2f, top + iconSize / 2f, iconSize / 3f, markPaint)
            }
            else -> {}
        }
    }
}
