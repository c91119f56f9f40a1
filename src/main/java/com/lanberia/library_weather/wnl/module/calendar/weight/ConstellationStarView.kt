/*
 * A text view whose text is set only by setStarCount.
 */
package com.lanberia.library_weather.wnl.module.calendar.weight

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 星级：五颗星中亮几颗（★☆），可带一段说明
 */
class ConstellationStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setStarCount(count: Int, label: String?) {
        // The count is clamped to 0–5, so 7 gives ★★★★★ and −2 gives ☆☆☆☆☆. A null label adds
        // nothing.
        val lit = count.coerceIn(0, 5)
        text = (label ?: "") + "★".repeat(lit) + "☆".repeat(5 - lit)
    }
}
