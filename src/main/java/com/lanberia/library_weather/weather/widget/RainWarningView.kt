/*
 * Draws a small rain chart: a line with a translucent fill under it, dashed grid lines for each
 * level, level labels on the left and three fixed time labels underneath. setData copies the
 * values, labels and levels and measures the label column. Step sizes depend on view height, so
 * setData computes them only when height is above 0; otherwise onSizeChanged does it. Both paths
 * end in updatePoints. onDraw draws the chart on a canvas flipped so y grows upward from the
 * baseline at bottomPadding + labelHeight, then restores it before drawing text.
 */
package com.lanberia.library_weather.weather.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import app.init.BaseApplication
import app.utils.ProcessUtils

// dp 转 px：取应用的屏幕密度，拿不到时按 3 倍计算
private val Number.dp: Float
    get() {
        val value = toFloat()
        if (value == 0f) return 0f
        val resources = BaseApplication.instance?.resources ?: return value * 3f + 0.5f
        val density = resources.displayMetrics.density
        // Every nonzero result adds 0.5, so 16 at density 2 gives 32.5 and the fallback gives
        // 48.5. Zero returns 0 early, without the offset.
        return if (density == 0f) value * 3f + 0.5f else density * value + 0.5f
    }

class RainWarningView : View {

    /**
     * setData replaces the contents of these lists; editing them directly leaves points and steps
     * stale until the next setData or size change.
     */
    var values = mutableListOf<Float>()
    var labels = mutableListOf<String>()
    var levels = mutableListOf<Float>()
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One pixel position per value, in the flipped bottom-origin coordinates that onDraw uses.
     */
    val points = mutableListOf<PointF>()
    val linePath = Path()
    val fillPath = Path()
    var labelHeight = 0f
    var xStep = 0f
    var yStep = 0f
    /**
     * Widest level label plus 2dp, reserved left of the plot; an empty labels list in setData
     * keeps the previous width.
     */
    var labelWidth = 0f
    var chartWidth = 0f

    var leftPadding = 16.dp.toFloat()
    var rightPadding = 16.dp.toFloat()
    var topPadding = 5.dp.toFloat()
    var bottomPadding = 5.dp.toFloat()

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    private fun setup() {
        textPaint.apply {
            textSize = 12.dp.toFloat()
            color = Color.parseColor("#999999")
        }

        linePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 2.dp.toFloat()
            color = Color.parseColor("#51a9ff")
        }

        gridPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.dp.toFloat()
            pathEffect = DashPathEffect(floatArrayOf(3.dp.toFloat(), 3.dp.toFloat()), 0f)
            // The eight-digit color carries alpha, so the grid, like the fill, is translucent.
            color = Color.parseColor("#66e5e5e5")
        }

        labelPaint.apply {
            textSize = 12.dp.toFloat()
            color = Color.parseColor("#666666")
        }
        // Text height (descent minus the negative ascent) plus 4dp, reserved below the plot for
        // the time labels.
        labelHeight = labelPaint.fontMetrics.run {
            descent - ascent
        } + 4.dp
        fillPaint.apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#193097fd")
        }

        // Taken from the screen rather than the parent; onMeasure reports this as the view's
        // width.
        chartWidth = (ProcessUtils.getScreenWidth() - 20.dp).toFloat()
        leftPadding = 16.dp.toFloat()
        rightPadding = 16.dp.toFloat()
        topPadding = 5.dp.toFloat()
        bottomPadding = 5.dp.toFloat()
    }

    fun setData(values: List<Float>?, labels: List<String>, levels: List<Float>) {
        this.levels.clear()
        this.labels.clear()
        this.values.clear()

        values?.let { this.values.addAll(it) }
        this.levels.addAll(levels)
        this.labels.addAll(labels)
        this.labels.apply {

            if (this.isNotEmpty()) {
                labelWidth = 0f
                this.forEach {
                    labelWidth = maxOf(labelWidth, textPaint.measureText(it))
                }
                labelWidth += 2.dp
            }
        }

        // Before layout the height is 0, so onSizeChanged computes the steps and points instead.
        if (height > 0) {
            // n values split the width left after paddings and the label column into n-1 gaps; a
            // single value sits at index 0, so its step is never used.
            xStep = if (this.values.size > 1) {
                (chartWidth - leftPadding - rightPadding - labelWidth) / (this.values.size - 1)
            } else {
                chartWidth - leftPadding - rightPadding
            }
            // Example: a 120px plot height with four levels gives 40px between grid lines.
            yStep = if (this.levels.size > 1) {
                (height - bottomPadding - labelHeight - topPadding) / (this.levels.size - 1)
            } else {
                height - bottomPadding - labelHeight - topPadding
            }
            updatePoints()
        }

        invalidate()
    }

    fun updatePoints() {
        points.clear()
        values.forEachIndexed { index, value ->
            points.add(PointF().apply {
                x = leftPadding + labelWidth + index * xStep
                // Height is counted in level steps above the baseline, and levels must be
                // ascending so that lower ≤ value < upper. With levels [0, 1, 5, 10], value 3
                // first falls below 5 at index 2, giving 1 + (3-1)/4 = 1.5 steps. Value 12 matches
                // nothing and caps at 3, and a value below 0 stays at 0.
                y =
                    bottomPadding + labelHeight + levels.indexOfFirst { value < it }
                        .let { levelIndex ->
                            when {
                                // Checked first because the match is -1 for an empty list, which
                                // would otherwise give -1 steps.
                                levels.isEmpty() -> 0f
                                levelIndex == -1 -> (levels.size - 1).toFloat()
                                levelIndex == 0 -> 0f // 低于最低等级时不偏移
                                else -> {
                                    val lower = levels[levelIndex - 1]
                                    val upper = levels[levelIndex]
                                    levelIndex - 1 + (value - lower) / (upper - lower)
                                }

                            }.toFloat() * yStep
                        }
            })
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.apply {
            // 翻转Y轴坐标系（使底部为原点）
            save()
            scale(1f, -1f)
            // Because this comes after the scale, it moves the origin to the bottom edge.
            translate(0f, -height.toFloat())

            // 绘制水平网格线（根据levels数量）

            val left = leftPadding + labelWidth
            val right = width - rightPadding
            levels.forEachIndexed { index, _ ->
                if (index != levels.size - 1) {
                    // Uses the same offsets as updatePoints; the top level gets no line.
                    val y = (bottomPadding + labelHeight) + index * yStep
                    drawLine(
                        left,
                        y,
                        right,
                        y,
                        gridPaint
                    )
                }
            }

            // 绘制数据折线
            if (points.isNotEmpty()) {
                linePath.reset()
                val startPoint = points.first()
                linePath.moveTo(startPoint.x, startPoint.y)

                // This also visits the first point, adding a zero-length segment there.
                points.forEach { point ->
                    linePath.lineTo(point.x, point.y)
                }

                drawPath(linePath, linePaint)
            }

            if (points.isNotEmpty()) {
                fillPath.reset()
                // Reuses linePath, so the line must be built earlier in the same pass.
                fillPath.addPath(linePath)
                // 沿折线下方闭合到底部基线，作为填充区域
                fillPath.lineTo(points.last().x, bottomPadding + labelHeight)
                fillPath.lineTo(points.first().x, bottomPadding + labelHeight)
                fillPath.lineTo(points.first().x, points.first().y)
                drawPath(fillPath, fillPaint)
            }
            // Restored before the text so the labels aren't drawn mirrored.
            restore()

            // 绘制时间标签
            val labelY = height - bottomPadding - labelPaint.fontMetrics.descent
            labelPaint.textAlign = Paint.Align.LEFT
            drawText("现在", leftPadding + labelWidth, labelY, labelPaint)
            labelPaint.textAlign = Paint.Align.CENTER
            // Centered between the plot's left edge and width - rightPadding.
            drawText(
                "1小时",
                (leftPadding + labelWidth) +
                        (width - leftPadding - labelWidth - rightPadding) / 2f,
                labelY,
                labelPaint
            )
            labelPaint.textAlign = Paint.Align.RIGHT
            drawText("2小时", width - rightPadding, labelY, labelPaint)

            //等级标注
            val levelLeft = leftPadding
            labels.forEachIndexed { index, string ->
                if (index != 0 && index != labels.size - 1) {
                    // Unflipped y matching the grid line of the same index, so labels pair with
                    // levels by index; the first and last are skipped.
                    val y = height - bottomPadding - labelHeight - index * yStep
                    val baseY =
                        y - (textPaint.fontMetrics.descent + textPaint.fontMetrics.ascent) / 2
                    drawText(string, levelLeft, baseY - textPaint.fontMetrics.descent, textPaint)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The measure specs are ignored; the size is always chartWidth by 80dp.
        val desiredWidth = chartWidth.toInt()
        val desiredHeight = 80.dp.toInt()
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Same formulas as setData, repeated here because the height is only known after layout.
        xStep = if (values.size > 1) {
            (chartWidth - leftPadding - rightPadding - labelWidth) / (values.size - 1)
        } else {
            chartWidth - leftPadding - rightPadding
        }
        yStep = if (levels.size > 1) {
            (height - bottomPadding - labelHeight - topPadding) / (levels.size - 1)
        } else {
            height - bottomPadding - labelHeight - topPadding
        }
        updatePoints()
    }

}
