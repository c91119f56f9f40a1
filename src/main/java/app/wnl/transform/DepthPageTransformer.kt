/*
 * Shrinks pages by 0.2 per page of distance, never below 0.4, lowers their elevation and slides
 * them toward the centre page.
 */
package app.wnl.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class DepthPageTransformer : ViewPager2.PageTransformer {
    val scaleDelta = 0.2f
    val minScale = 0.4f

    override fun transformPage(page: View, position: Float) {
        page.elevation = -Math.abs(position)
        // At position 1 the scale is 0.8 and the loss 0.2, so translationX is -0.44 page widths.
        val scale = Math.max(1 - Math.abs(scaleDelta * position), minScale)
        page.scaleX = scale
        page.scaleY = scale
        val lossScale = 1 - scale
        val transformX = when {
            position == 0f -> 0F
            position > 0 -> -page.width * lossScale * 2.2f // next
            position < 0 -> page.width * lossScale * 2.2f // previous
            else -> 0f
        }
        page.translationX = transformX
    }
}
