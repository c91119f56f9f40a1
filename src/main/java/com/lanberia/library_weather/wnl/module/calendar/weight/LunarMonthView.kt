/*
 * Draws each day cell of a month grid for a lunar calendar view built on the calendar library's
 * MonthView. onPreviewHook starts Glide downloads of per-date ad images and reads the yiji
 * shortcut settings from MMKV. Finished bitmaps are put into a date-keyed map on the UI thread,
 * which then triggers a redraw. onDrawText paints each cell in layers: shortcut highlight, ad
 * image, today and selection boxes, day number, scheme dot, festival or lunar labels, menstruation
 * markers, and last a mask over days outside the current month. Paints and rectangles are fields
 * shared by all cells, so each step sets the colour it needs before drawing, and drawTodayBorder
 * relies on hasDayBitmap being set for the same cell first.
 */
package com.lanberia.library_weather.wnl.module.calendar.weight

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import app.image.BitmapCallbackListener
import com.lanberia.library_weather.R
import com.tencent.mmkv.MMKV

import shared.modules.ad.core.config.AdAppIdProvider
import app.init.BaseApplication
import app.cache.key.DateKey
import app.menstruation.helper.MenstruationCalculator
import shared.app.weather.wnl.festival.calculator.FestivalCalculator
import app.util.DateUtils
import shared.lunar.date.LunarDate
import app.utils.ProcessUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 自定义 LunarMonthView
 * 绘制今日背景、宜忌高亮、广告背景图与经期标记
 */
class LunarMonthView(context: Context) : MonthView(context) {

    /**
     * 画笔
     */
    private lateinit var dayPaint: Paint
    private lateinit var schemePaint: Paint
    private lateinit var schemeTextPaint: Paint
    private lateinit var lunarTextPaint: Paint
    private lateinit var festivalPaint: Paint
    private lateinit var festivalBgPaint: Paint
    private lateinit var todayFillPaint: Paint
    private lateinit var todayStrokePaint: Paint
    private lateinit var todayBgPaint: Paint
    private lateinit var maskPaint: Paint
    private lateinit var periodDotPaint: Paint   // 经期圆点画笔
    private lateinit var bigDayPaint: Paint      // 大号日期画笔（用于有背景图时）
    /**
     * Distance from the top of dayPaint's font box to its baseline, set in onDrawText. Adding it
     * to a cell's y puts the top of the day number on the cell's top edge.
     */
    private var textBaseline: Float = 0f
    /**
     * Whether the cell currently being drawn counts as an ad-image day. onDrawText sets it for
     * each cell and drawTodayBorder reads it later in that same cell, so it only describes the
     * most recent cell.
     */
    private var hasDayBitmap: Boolean = false
    /**
     * Selected yiji item, compared against the lunar date's festival names; loaded in
     * onPreviewHook.
     */
    private var yijiShortcut: String? = null
    private var yijiShortcutEnabled: Boolean = false
    /**
     * Translucent fill for the yiji shortcut highlight, the lowest layer of a cell.
     */
    private val highlightPaint = Paint()

    /** 绘制时复用的矩形 */
    private val maskRect = RectF()
    private val borderRect = RectF()
    private val todayRect = RectF()
    private val festivalRect = RectF()

    /**
     * A 1dp inset, used for the top and left edges of the boxes and on both sides when sizing ad
     * images.
     */
    private var cellPadding: Float = 0f
    /**
     * Marker icons decoded and scaled to 12dp squares in init. If a decode fails the field stays
     * null, and the matching draw call is skipped.
     */
    private var periodBeginBitmap: Bitmap? = null
    private var periodEndBitmap: Bitmap? = null
    private var ovulationBitmap: Bitmap? = null

    /** 公历转农历的缓存，按日期索引 */
    var mLunarCacheMap: MutableMap<DateKey, LunarDate> = mutableMapOf()

    /** 广告图片缓存
     * key: yyyy-MM-dd, value: 下载好的 Bitmap */
    private val adBitmapsByDate = mutableMapOf<String, Bitmap>()
    /**
     * Anti-aliased paint shared by ad images and menstruation icons.
     */
    private val bitmapPaint = Paint().apply { isAntiAlias = true }

    /**
     * Assigns every lateinit paint, so draw code can use them all from the first frame. Text sizes
     * and stroke widths are dp values converted by ProcessUtils.
     */
    init {
        dayPaint = Paint()
        dayPaint.run {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            color = Color.parseColor("#FFC52C1F")
            textSize = ProcessUtils.dp2px(context, 25f)
        }

        schemePaint = Paint()
        schemePaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            isFakeBoldText = true
            color = Color.WHITE
        }

        schemeTextPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            textSize = ProcessUtils.dp2px(context, 9f)
            isFakeBoldText = true
        }

        lunarTextPaint = Paint()
        lunarTextPaint.run {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = ProcessUtils.dp2px(context, 12f)
            color = Color.parseColor("#ff585252")
        }

        festivalPaint = Paint()
        festivalPaint.run {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = ProcessUtils.dp2px(context, 8f)
            color = Color.parseColor("#FF9E6D14")
        }

        festivalBgPaint = Paint()
        festivalBgPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#FFFFEFB1")
        }

        todayFillPaint = Paint()
        todayFillPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            // With no BaseApplication instance the colour falls back to 0, which is fully
            // transparent ARGB.
            color = BaseApplication.instance?.let { ContextCompat.getColor(it, R.color.wnl_app_red) } ?: 0
            strokeWidth = ProcessUtils.dp2px(context, ProcessUtils.dp2px(context, 1f))
        }

        todayStrokePaint = Paint()
        todayStrokePaint.run {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = BaseApplication.instance?.let { ContextCompat.getColor(it, R.color.wnl_app_red) } ?: 0
            strokeWidth = ProcessUtils.dp2px(context, 1.5f)
        }

        todayBgPaint = Paint()
        todayBgPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#44C52C1F")
            strokeWidth = ProcessUtils.dp2px(context, 1.5f)
        }

        maskPaint = Paint()
        maskPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#99FFFFFF")
        }

        periodDotPaint = Paint()
        periodDotPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#FF4EBF25")
        }

        // 有背景图时使用的大号日期画笔
        bigDayPaint = Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            color = Color.parseColor("#FFC52C1F")
            textSize = ProcessUtils.dp2px(context, 21f)
        }

        highlightPaint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#33BD9D76")
            strokeWidth = ProcessUtils.dp2px(context, 1.5f)
        }

        val dp3 = ProcessUtils.dp2px(context, 3f)
        cellPadding = ProcessUtils.dp2px(context, 1f)

        // 加载经期图标
        ovulationBitmap = BitmapFactory.decodeResource(resources, R.mipmap.wnl_ic_menstruation_ovulation, null)?.let {
            Bitmap.createScaledBitmap(it, ProcessUtils.dp2px(context, 12f).toInt(), ProcessUtils.dp2px(context, 12f).toInt(), true)
        }
        periodEndBitmap = BitmapFactory.decodeResource(resources, R.mipmap.wnl_ic_menstruation_end_red, null)?.let {
            Bitmap.createScaledBitmap(it, ProcessUtils.dp2px(context, 12f).toInt(), ProcessUtils.dp2px(context, 12f).toInt(), true)
        }
        periodBeginBitmap = BitmapFactory.decodeResource(resources, R.mipmap.wnl_ic_menstruation_begin_red, null)?.let {
            Bitmap.createScaledBitmap(it, ProcessUtils.dp2px(context, 12f).toInt(), ProcessUtils.dp2px(context, 12f).toInt(), true)
        }
    }

    override fun onPreviewHook() {
        // isReLoad is captured by every download callback of this pass. The first bitmap to arrive
        // clears the images of earlier passes, and later ones only add to the map. Old images
        // therefore stay visible until a new one exists, and stay for good if every download
        // fails.
        var isReLoad = true
        // 预拉当前 place 下所有广告图片，下载完成后回填 Bitmap；首张图片回来时清空旧缓存
        AdAppIdProvider.instance.getAdId("10020calendarZ3Q6")?.calendarAds?.forEach { item ->
            val url = item.calendarImage ?: return@forEach
            val ctx = context ?: return@forEach
            // Requested size is the cell minus cellPadding on each side; a 150×120 px cell with 3
            // px padding asks for 144×114.
            val w = (mItemWidth - cellPadding * 2).toInt()
            val h = (mItemHeight - cellPadding * 2).toInt()

            // Glide calls back on its own threads: the map is filled on the UI thread, which draws it.
            val callback: (Bitmap?) -> Unit = { bmp ->
                if (bmp != null) post {
                    // An image with no adCalendarDate is dropped. The date string must equal the
                    // yyyy-MM-dd key that onDrawText formats, or the image is never looked up.
                    item.adCalendarDate?.let { date ->
                        if (isReLoad) {
                            adBitmapsByDate.clear()
                            isReLoad = false
                        }
                        // A later image with the same date replaces the earlier one.
                        adBitmapsByDate[date] = bmp
                        invalidate()
                    }
                }
            }

            // Glide.with throws for a destroyed Activity, so the load for that item is skipped.
            if (ctx is Activity && (ctx.isDestroyed || ctx.isFinishing)) return@forEach
            val request = Glide.with(ctx).asBitmap().load(url).centerCrop()
            request.listener(BitmapCallbackListener(callback))
            // submit starts the load without a view target, so the result arrives only through the
            // listener callback.
            request.submit(w, h)
        }

        // 读取宜忌快捷项与开关
        yijiShortcut = try {
            MMKV.defaultMMKV().decodeString("cache_key_yiji_shortcut", null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A missing key means enabled (default true), but a read error turns the highlight off.
        yijiShortcutEnabled = try {
            MMKV.defaultMMKV().decodeBool("cache_key_yiji_shortcut_switch", true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** [onDrawText] 绘制整个日期格：宜忌高亮、广告图、日期、节日、经期标记与非当月遮罩 */
    override fun onDrawText(canvas: Canvas?, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        canvas ?: return
        if (dayPaint != null) {
            textBaseline = -dayPaint.fontMetrics.top
        }
        // 从缓存获取农历或创建新的
        val dateKey = DateKey(calendar.year, calendar.month - 1, calendar.day)
        // On a cache miss a LunarDate is built from midnight of that day and stored, so each date
        // is converted once per view.
        val lunarCal = if (mLunarCacheMap.containsKey(dateKey)) {
            mLunarCacheMap[dateKey]
        } else {
            val date = DateUtils.getCalendar(calendar.year, calendar.month, calendar.day, 0, 0, 0).time
            val lunarCal = LunarDate(date)
            mLunarCacheMap[dateKey] = lunarCal
            lunarCal
        }

        // 预计算常用尺寸（dp 转 px，取不到屏幕密度时按 3 倍计算）
        val density = BaseApplication.instance?.resources?.displayMetrics?.density?.takeIf { it != 0f } ?: 3f
        val dp2_5 = 2.5f * density + 0.5f
        val dp4 = 4f * density + 0.5f
        val dp1 = 1f * density + 0.5f
        val dp2 = 2f * density + 0.5f

        // ---- Yiji shortcut 背景效果（最底层）----
        // 仅当开关开启，且当天包含所选宜忌项时才绘制
        if (yijiShortcutEnabled) {
            yijiShortcut?.let { shortcut ->
                lunarCal?.let { lc ->
                    val festivals = lc.getFestivalNames()
                    if (festivals != null && festivals.contains(shortcut)) {
                        // A cell wider than tall gets a roughly square box. Width 150, height 120
                        // and density 3 give insetX = 15 + 8 = 23, so the box runs from x+26 (with
                        // 3 px padding) to x+127. Its bottom stops dp4 above the cell's bottom.
                        val insetX = if (mItemWidth > mItemHeight) (mItemWidth - mItemHeight) / 2f + dp2_5 else 0f
                        todayRect.left = x + cellPadding + insetX
                        todayRect.right = x + mItemWidth - insetX
                        todayRect.top = y + cellPadding
                        todayRect.bottom = y + mItemHeight - cellPadding - dp4
                        // Reuses todayRect. The today fill or selection box drawn later lands on
                        // top of this highlight.
                        canvas.drawRoundRect(todayRect, 15f, 15f, highlightPaint)
                    }
                }
            }
        }

        // ---- 广告背景图 ----
        hasDayBitmap = false

        // 检查该日期是否有对应的广告 Bitmap（由 onPreviewHook 预加载）
        try {
            // Formatted with the default locale and time zone. The text must match adCalendarDate
            // exactly.
            val dateText = SimpleDateFormat("yyyy-MM-dd").format(Date(calendar.timeInMillis))
            val bitmap = adBitmapsByDate[dateText]
            if (bitmap != null && !bitmap.isRecycled) {
                hasDayBitmap = true
                // 图片在单元格内居中绘制
                val cellSize = mItemWidth.toFloat() - cellPadding * 2
                // Centres the bitmap in the padded cell: a cellSize of 144 with a 100 px wide
                // bitmap gives offsetX = 22; a 144 px bitmap gives 0.
                val offsetX = (cellSize - bitmap.width).toFloat() / 2
                val offsetY = (mItemHeight.toFloat() - cellPadding * 2 - bitmap.height).toFloat() / 2
                canvas.drawBitmap(bitmap, x + cellPadding + offsetX, y + cellPadding + offsetY, bitmapPaint)
            } else if (bitmap?.isRecycled == true) {
                hasDayBitmap = true // 已被回收，不再绘制，但仍按有图日期处理
            }
        } catch (e: Exception) {
            // On an exception hasDayBitmap keeps whatever was set before it, and drawing goes on.
            e.printStackTrace()
        }


        // hasBitmap: 当天有广告图片（图片 + 选中边框 + 大号数字）
        val itemHeight = mItemHeight.toFloat()
        val itemWidth = mItemWidth.toFloat()

        // An ad day skips the today fill, festival and lunar labels and menstruation markers. It
        // keeps only the selection box, the 21dp number and the scheme dot.
        if (hasDayBitmap) {
            // 图片日期：选中时先画边框，再画大号数字
            // ---- 选中边框 ----
            if (isSelected) {
                // hasDayBitmap is true here, so drawTodayBorder draws only the stroke, even for
                // today.
                drawTodayBorder(canvas, calendar, x, y)
            }

            // ---- 大号日期 ----
            val baselineOffset = bigDayPaint.fontMetrics.let { -it.top }
            canvas.drawText(calendar.day.toString(), x + itemWidth / 2f, baselineOffset + y, bigDayPaint)

            // ---- 圆点标记（图片日期也保留）----
            if (hasScheme) {
                drawScheme(canvas, calendar, x, y)
            }

        } else {
            // The today tint is drawn before the selection box, so selection paints over it.
            if (calendar.isCurrentDay) {
                val insetX = if (itemWidth > itemHeight) (itemWidth - itemHeight) / 2 + dp2_5 else 0f
                todayRect.left = x + cellPadding + insetX
                todayRect.right = x + mItemWidth - insetX
                todayRect.top = y + cellPadding
                todayRect.bottom = y + itemHeight - cellPadding - dp4
                todayBgPaint?.let { canvas.drawRoundRect(todayRect, 15f, 15f, it) }
            }
            // When today is also selected, drawTodayBorder fills the box with todayFillPaint over
            // the tint, and the number is then switched to white.
            if (isSelected) drawTodayBorder(canvas, calendar, x, y)

            // ---- 大号日期 ----
            if (calendar.isWeekend) {
                // dayPaint is shared, so its colour is reset for every cell before the
                // today-and-selected override.
                dayPaint?.color = Color.parseColor("#FFC52C1F")
            } else {
                dayPaint?.color = Color.parseColor("#FF333333")
            }

            val day = calendar.day
            // 日历数字居中
            val centerX = x + mItemWidth / 2f
            var baseline = textBaseline + y
            // 今日且选中时日期为白色
            if (calendar.isCurrentDay && isSelected) {
                dayPaint?.color = Color.parseColor("#FFFFFFFF")
            }
            dayPaint?.let { canvas.drawText(day.toString(), centerX, baseline, it) }
            if (hasScheme) {
                drawScheme(canvas, calendar, x, y)
            }

            // ---- 节日 ----
            val solarCalendar = java.util.Calendar.getInstance().apply {
                set(java.util.Calendar.YEAR, calendar.year)
                set(java.util.Calendar.MONTH, calendar.month - 1)
                set(java.util.Calendar.DAY_OF_MONTH, calendar.day)
            }
            // 获取当天所有节日
            val festivals = FestivalCalculator.getFestivals(solarCalendar, lunarCal, false)
            var festivalText: String? = null
            var festivalTextColor = "#FFC52C1F"
            var secondFestivalText: String? = null
            var secondFestivalTextColor = "#FFC52C1F"

            // 第一个节日显示在日期下方，第二个节日显示在其下的圆角背景中
            if(!festivals.isNullOrEmpty()) {
                festivalText = festivals.firstOrNull()?.shortName
                if(festivals.first().isJieQi) {
                    festivalTextColor = "#FF3A8C1D"
                }
            }
            // The second festival appears only when the list holds at least two entries.
            if( festivals.size > 1) {
                secondFestivalText = festivals[1].shortName
                if(festivals[1].isJieQi) {
                    secondFestivalTextColor = "#FF3A8C1D"
                }
            }

            // Height of the label drawn under the number, used to place the second-festival chip
            // below it. It stays 0 when no label is drawn.
            var textHeight = 0f
            var dayLabelDrawn = false

            // 1. 第一个节日
            if (festivalText != null) {
                val fPaint = lunarTextPaint
                if (calendar.isCurrentDay && isSelected) {
                    fPaint?.color = Color.parseColor("#FFFFFFFF")
                } else if (festivalTextColor == "#FF3A8C1D") {
                    fPaint?.color = Color.parseColor("#FF3A8C1D")
                } else {
                    fPaint?.color = Color.parseColor("#FFC52C1F")
                }
                fPaint?.let { p ->
                    // 获取画笔的测量信息
                    val metrics = p.fontMetrics
                    textHeight = metrics.bottom - metrics.top
                    // The label's top sits dp1 below the number's baseline. With top = -40 and dp1
                    // = 3.5, its baseline is 43.5 px below the number's baseline.
                    val textY = (-metrics.top) + dp1
                    canvas.drawText(festivalText, centerX, baseline + textY, p)
                    dayLabelDrawn = true
                }
            }

            // 2. 若未绘制节日，则回退到常规农历显示
            if (!dayLabelDrawn && lunarCal != null) {
                // 农历日为 1 时显示带“月”的标签
                if (lunarCal.lunarDay == 1) {
                    // The first lunar day shows the month name followed by 月 in #FF3A8C1D; other
                    // days show getLabel() in #ff585252.
                    val monthName = lunarCal.getMonthName()
                    if (monthName != null) {
                        val fPaint = lunarTextPaint
                        if (calendar.isCurrentDay && isSelected) {
                            fPaint?.color = Color.parseColor("#FFFFFFFF")
                        } else {
                            fPaint?.color = Color.parseColor("#FF3A8C1D")
                        }
                        fPaint?.let { p ->
                            val metrics = p.fontMetrics
                            textHeight = metrics.bottom - metrics.top
                            val textY = (-metrics.top) + dp1
                            canvas.drawText("${monthName}月", centerX, baseline + textY, p)
                            dayLabelDrawn = true
                        }
                    }
                } else {
                    // Show lunar day label
                    val label = lunarCal.getLabel()
                    if (label != null) {
                        val lPaint = lunarTextPaint
                        if (calendar.isCurrentDay && isSelected) {
                            lPaint?.color = Color.parseColor("#FFFFFFFF")
                        } else {
                            lPaint?.color = Color.parseColor("#ff585252")
                        }
                        lPaint?.let { p ->
                            val metrics = p.fontMetrics
                            textHeight = metrics.bottom - metrics.top
                            val textY = (-metrics.top) + dp1
                            canvas.drawText(label, centerX, baseline + textY, p)
                            dayLabelDrawn = true
                        }
                    }
                }
            }

            // The chip hugs the text. For a 40 px text width and a 6 px radius, the rect spans
            // centerX-26 to centerX+26. Its top is baseline + textHeight + dp2 and its height is
            // festivalPaint's font height. The text baseline sits -top below the chip's top, so
            // the glyph box fills the chip.
            if (secondFestivalText != null) {
                // 下方圆角矩形背景 + 居中绿/红色的第二个节日名
                val textWidth = festivalPaint?.measureText(secondFestivalText) ?: 0f
                val radius = ProcessUtils.dp2px(context, 2f)
                val festivalTextHeight = festivalPaint?.let { it.fontMetrics.bottom - it.fontMetrics.top } ?: 0f
                festivalBgPaint?.let {
                    festivalRect.left = centerX - textWidth / 2 - radius
                    festivalRect.right = centerX + textWidth / 2 + radius
                    festivalRect.top = baseline + textHeight + dp2
                    festivalRect.bottom = baseline + textHeight + festivalTextHeight + dp2
                    canvas.drawRoundRect(festivalRect, radius, radius, it)
                }
                festivalPaint?.let {
                    if (secondFestivalTextColor == "#FF3A8C1D") {
                        it.color = Color.parseColor("#FF3A8C1D")
                    }else {
                        it.color = Color.parseColor("#FFC52C1F")
                    }
                    val metrics = it.fontMetrics
                    val textY = -metrics.top + dp2
                    canvas.drawText(secondFestivalText, centerX, baseline + textHeight + textY, it)
                }
            }

            // ---- 经期图标（按开关显示）----
            val hasMenstruationSwitch = try {
                MMKV.defaultMMKV().decodeBool("cache_key_menstruation_switch_home", false)
            } catch (e: Exception) { e.printStackTrace(); false }
            if(hasMenstruationSwitch) {
                val radius = ProcessUtils.dp2px(context, 4f)
                // MenstruationCalculator also takes a zero-based month.
                val record = MenstruationCalculator.calculate(calendar.year, calendar.month - 1, calendar.day)
                val showFuture = try {
                    MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_future", false)
                } catch (e: Exception) { e.printStackTrace(); false }
                val showPeriod = try {
                    MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_menstruation", false)
                } catch (e: Exception) { e.printStackTrace(); false }
                val showSafe = try {
                    MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_safe", false)
                } catch (e: Exception) { e.printStackTrace(); false }
                val showEasyPreg = try {
                    MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_easy", false)
                } catch (e: Exception) { e.printStackTrace(); false }
                val showAll = try {
                    MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_all", false)
                } catch (e: Exception) { e.printStackTrace(); false }
                // Branches on the dayType ordinal: 0–2 follow showPeriod, 3 showFuture, 4
                // showEasyPreg, 5 the ovulation key and 6–7 showSafe. showAll turns on every
                // branch. Icons sit in a 12dp box ending at the cell's right edge with their
                // bottom on the number's baseline. Dots have a 4dp radius and are centred one
                // radius in from the right edge and above the baseline.
                when (record.dayType.ordinal) {
                    0, 1, 2 -> {
                        val ix = x + mItemWidth - ProcessUtils.dp2px(context, 12f)
                        val iy = baseline - ProcessUtils.dp2px(context, 12f)
                        // When the icon is off, showSafe still marks the day with a #FF4EBF25 dot.
                        if (showPeriod || showAll) periodBeginBitmap?.let { canvas.drawBitmap(it, ix.toFloat(), iy.toFloat(), bitmapPaint) }
                        else if (showSafe) {
                            val dx = x + mItemWidth - radius
                            val dy = baseline - radius
                            periodDotPaint?.let {
                                it.color = Color.parseColor("#FF4EBF25")
                                canvas.drawCircle(dx.toFloat(), dy.toFloat(), radius, it)
                            }
                        }
                    }
                    3 -> {
                        val ix = x + mItemWidth - ProcessUtils.dp2px(context, 12f)
                        val iy = baseline - ProcessUtils.dp2px(context, 12f)
                        // Same layout as the branch above, but the icon is governed by showFuture
                        // instead of showPeriod.
                        if (showFuture || showAll) periodBeginBitmap?.let { canvas.drawBitmap(it, ix.toFloat(), iy.toFloat(), bitmapPaint) }
                        else if (showSafe) {
                            val dx = x + mItemWidth - radius
                            val dy = baseline - radius
                            periodDotPaint?.let {
                                it.color = Color.parseColor("#FF4EBF25")
                                canvas.drawCircle(dx.toFloat(), dy.toFloat(), radius, it)
                            }
                        }
                    }
                    4 -> {
                        if (showEasyPreg || showAll) {
                            val ex = x + mItemWidth - radius
                            val ey = baseline - radius
                            periodDotPaint?.let {
                                it.color = Color.parseColor("#FFBC8DFA")
                                canvas.drawCircle(ex.toFloat(), ey.toFloat(), radius, it)
                            }
                        }
                    }
                    5 -> {
                        val ix = x + mItemWidth - ProcessUtils.dp2px(context, 12f)
                        val iy = baseline - ProcessUtils.dp2px(context, 12f)
                        val show = try {
                            MMKV.defaultMMKV().decodeBool("cache_key_menstruation_home_ovulation", false)
                        } catch (e: Exception) { e.printStackTrace(); false }
                        // When the ovulation icon is off, showEasyPreg falls back to a #FFBC8DFA
                        // dot.
                        if (show || showAll) ovulationBitmap?.let { canvas.drawBitmap(it, ix.toFloat(), iy.toFloat(), bitmapPaint) }
                        else if (showEasyPreg) {
                            val dx = x + mItemWidth - radius
                            val dy = baseline - radius
                            periodDotPaint?.let {
                                it.color = Color.parseColor("#FFBC8DFA")
                                canvas.drawCircle(dx.toFloat(), dy.toFloat(), radius, it)
                            }
                        }
                    }
                    6, 7 -> {
                        if (showSafe || showAll) {
                            val ex = x + mItemWidth - radius
                            val ey = baseline - radius
                            periodDotPaint?.let {
                                it.color = Color.parseColor("#FF4EBF25")
                                canvas.drawCircle(ex.toFloat(), ey.toFloat(), radius, it)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }

        // ---- 非当月日期遮罩 ----
        if (!calendar.isCurrentMonth) {
            val left = x.toFloat()
            val right = (x + mItemWidth).toFloat()
            val top = y.toFloat()
            val bottom = (y + mItemHeight).toFloat()
            maskRect.left = left
            maskRect.right = right
            maskRect.top = top
            maskRect.bottom = bottom
            maskPaint?.let {
                canvas.drawRect(maskRect, it)
            }
        }
    }

    /** 标记已在 [onDrawText] 中绘制，这里为空实现 */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
    }

    /** [onDrawSelected] 不绘制选中背景，返回 true */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean = true

    // ---- 圆点标记（休/班）----
    private fun drawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // The dot has a 7dp radius and is centred one radius in from the cell's right and top
        // edges. Only the schemes 休 and 班 get a circle.
        val dotRadius = ProcessUtils.dp2px(context, 7f)
        schemePaint?.let {
            when (calendar.scheme) {
                "休" -> {
                    it.color = Color.parseColor("#FF3A8C1D")
                    canvas.drawCircle((x + mItemWidth - dotRadius).toFloat(), (y + dotRadius).toFloat(), dotRadius, it)
                }
                "班" -> {
                    it.color = Color.parseColor("#C52C1F")
                    canvas.drawCircle((x + mItemWidth - dotRadius).toFloat(), (y + dotRadius).toFloat(), dotRadius, it)
                }
            }
        }
        // Any scheme string is drawn, even one without a circle. offset = (descent - ascent)/2 -
        // descent centres the glyph box on the dot: ascent -10 and descent 3 put the baseline 3.5
        // px below the centre.
        schemeTextPaint?.let {
            val metrics = it.fontMetrics
            val offset = (metrics.descent - metrics.ascent) / 2 - metrics.descent
            canvas.drawText(calendar.scheme, (x + mItemWidth - dotRadius).toFloat(), (y + dotRadius + offset).toFloat(), it)
        }
    }

    // ---- 选中边框：今日且无广告图时填充，否则描边 ----
    private fun drawTodayBorder(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // Box geometry is the same in both branches and matches the today tint in onDrawText. Only
        // the paint differs: a fill for today without an ad image, a stroke otherwise.
        val isCurrentDay = calendar.isCurrentDay
        // Same density fallback of 3 as in onDrawText, so the box matches the tint rect exactly.
        val density = BaseApplication.instance?.resources?.displayMetrics?.density?.takeIf { it != 0f } ?: 3f
        val dp2_5 = 2.5f * density + 0.5f
        val dp4 = 4f * density + 0.5f
        // Reads hasDayBitmap, which onDrawText has already set for this cell.
        if (isCurrentDay && !hasDayBitmap) {
            val insetX = if (mItemWidth > mItemHeight) (mItemWidth - mItemHeight) / 2f + dp2_5 else 0f
            borderRect.left = x + cellPadding + insetX
            borderRect.right = x + mItemWidth - insetX
            borderRect.top = y + cellPadding
            borderRect.bottom = y + mItemHeight - cellPadding - dp4
            todayFillPaint?.let { canvas.drawRoundRect(borderRect, 15f, 15f, it) }
        } else {
            val insetX = if (mItemWidth > mItemHeight) (mItemWidth - mItemHeight) / 2f + dp2_5 else 0f
            borderRect.left = x + cellPadding + insetX
            borderRect.right = x + mItemWidth - insetX
            borderRect.top = y + cellPadding
            borderRect.bottom = y + mItemHeight - cellPadding - dp4
            todayStrokePaint?.let { canvas.drawRoundRect(borderRect, 15f, 15f, it) }
        }
    }

}
