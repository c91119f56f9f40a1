/*
 * Checks DepthPageTransformer on one laid-out page at three positions: one page to the right, four
 * pages to the left, and centred. Each call overwrites the page's scale, translation and
 * elevation. The same view is therefore reused, and only the values for the latest position are
 * asserted.
 */
package app.wnl.transform

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepthPageTransformerTest {

    @Test
    fun neighboursShrinkAndSlideTowardTheCentre() {
        val page = View(RuntimeEnvironment.getApplication())
        // Gives the page a size of 100 by 200 pixels; the expected translations below are stated
        // for this size.
        page.layout(0, 0, 100, 200)
        val transformer = DepthPageTransformer()

        transformer.transformPage(page, 1f)
        assertEquals(0.8f, page.scaleX, 1e-4f)
        assertEquals(-44f, page.translationX, 1e-3f)
        // A negative elevation at position 1 is what the transformer is expected to set for a
        // neighbouring page.
        assertEquals(-1f, page.elevation, 0f)

        transformer.transformPage(page, -4f)
        assertEquals(0.4f, page.scaleY, 1e-4f)
        assertEquals(132f, page.translationX, 1e-3f)

        // Back at position 0 the page must return to full scale and no offset, so the values left
        // by the -4 call have to be reset.
        transformer.transformPage(page, 0f)
        assertEquals(1f, page.scaleX, 0f)
        assertEquals(0f, page.translationX, 0f)
    }
}
