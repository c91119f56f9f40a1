/*
 * Builds a rounded rectangle drawable whose color alpha comes from a 0–100 opacity percentage and
 * whose corner radius is 12dp converted to pixels.
 */
package app.widget.settings

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.init.BaseApplication

/**
 * app widget background
 */
object WidgetBackground {
	@JvmStatic
	fun makeRoundedBackground(mColor: Int, mOpacity: Float): Drawable {
		val gradientDrawable = GradientDrawable()
		gradientDrawable.shape = GradientDrawable.RECTANGLE
		// Maps the percent to 0–255 and clamps it: 50 gives 127, and 150 is clamped to 255.
		val mColor2 = ((mOpacity / 100.0f) * 255).toInt().coerceAtLeast(0).coerceAtMost(255)
		// Keeps the low 24 color bits and replaces the alpha byte with the computed value.
		gradientDrawable.setColor((mColor2 shl 24) + (mColor and 16777215))
		// 12dp in px, assuming a density of 3 when no resources are available
		val cornerDp = 12f
		var radius = 0.0f
		if (cornerDp != 0.0f) {
			val resources = BaseApplication.instance?.resources
			radius = if (resources == null) {
				cornerDp * 3.0f + 0.5f
			} else {
				val density = resources.displayMetrics.density
				// With density 2.75 this gives 2.75 × 12 + 0.5 = 33.5 px; a density of 0 falls
				// back to 36.5.
				if (density == 0.0f) cornerDp * 3.0f + 0.5f else density * cornerDp + 0.5f
			}
		}
		gradientDrawable.cornerRadii = floatArrayOf(
			radius,
			radius,
			radius,
			radius,
			radius,
			radius,
			radius,
			radius
		)
		return gradientDrawable
	}
}
