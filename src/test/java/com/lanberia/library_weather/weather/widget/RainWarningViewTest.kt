/*
 * Checks that RainWarningView places each value on a vertical scale split by its threshold levels,
 * and then paints the chart upside down onto a canvas. The view is attached to a Robolectric
 * activity so that it gets laid out. It is then fed four values, their labels and the level
 * boundaries, and its computed points are compared in grid steps. Finally a bitmap render with
 * native graphics samples the pixels around one point.
 */
package com.lanberia.library_weather.weather.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RainWarningViewTest {

    @Test
    fun valuesAreDrawnBetweenTheirLevelsFromTheBaseline() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = RainWarningView(activity)
        activity.setContentView(view)
        // Idling the main looper lets the layout pass run, so height, padding and yStep exist
        // before setData computes points from them.
        shadowOf(Looper.getMainLooper()).idle()

        view.setData(listOf(0f, 5f, 17.5f, 60f), listOf("", "小雨", "中雨", "大雨"), listOf(0f, 10f, 25f, 50f))

        // In grid steps above the baseline: 5 is half way to 10, 17.5 half way from 10 to 25, 60 is capped.
        val base = view.bottomPadding + view.labelHeight
        // The height over the base is divided by yStep and rounded to hundredths to absorb float
        // error. For example, 17.5 is 7.5 of the 15 between 10 and 25, so 1 + 0.5 = 1.5.
        assertEquals(listOf(0f, 0.5f, 1.5f, 3f), view.points.map { Math.round((it.y - base) / view.yStep * 100) / 100f })
        assertEquals(view.height - view.topPadding, view.points.last().y, 0.01f)
        assertEquals(view.chartWidth - view.rightPadding, view.points.last().x, 0.01f)

        // Drawn flipped: the line at height - y, white above it, the light fill below it.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        view.draw(Canvas(bitmap))
        val x = view.points[1].x.toInt()
        val y = (view.height - view.points[1].y).toInt()
        // The probes read only the red channel: dark on the line, near white 5 px above it, and a
        // light tint 5 px below it.
        assertTrue(Color.red(bitmap.getPixel(x, y)) < 150)
        assertTrue(Color.red(bitmap.getPixel(x, y - 5)) > 240)
        assertTrue(Color.red(bitmap.getPixel(x, y + 5)) in 220..245)
    }
}
