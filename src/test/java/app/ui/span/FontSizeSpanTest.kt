/*
 * Checks FontSizeSpan.getSize with native graphics, so text measurement is real. A size of -1
 * leaves the paint's 10 px in effect, 20 measures as a 20 px paint would, and the caller's paint
 * keeps its size afterwards.
 */
package app.ui.span

import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontSizeSpanTest {

    @Test
    fun givenSizeReplacesThePaintSizeAndMinusOneKeepsIt() {
        val paint = TextPaint().apply { textSize = 10f }
        val text = "Hello"

        val plain = FontSizeSpan(-1).getSize(paint, text, 0, text.length, null)
        val large = FontSizeSpan(20).getSize(paint, text, 0, text.length, null)

        assertEquals(paint.measureText(text).toInt(), plain)
        assertEquals(TextPaint(paint).apply { textSize = 20f }.measureText(text).toInt(), large)
        assertTrue(large > plain)
        // The paint passed in must still be at 10, so the span may not leave its size changed.
        assertEquals(10f, paint.textSize, 0f)
    }
}
