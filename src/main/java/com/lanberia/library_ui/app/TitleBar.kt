/*
 * Title bar with a back icon at the start and a centered title. The title comes from android:text
 * in the layout and can later be changed with setTitle. Back presses are passed to an
 * OnBackClickListener.
 */
package com.lanberia.library_ui.app

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanberia.library_ui.R

/**
 * 标题栏：左边返回按钮，中间标题（布局里的 android:text，或 setTitle）
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnBackClickListener {
        fun onBackClick()
    }

    private val backView = ImageView(context)
    private val titleView = TextView(context)

    init {
        // 12 dp of padding enlarges the icon's touch area.
        val padding = (12 * resources.displayMetrics.density).toInt()
        backView.setImageResource(R.drawable.ic_back)
        backView.setPadding(padding, padding, padding, padding)
        backView.contentDescription = "返回"
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setTextColor(0xFF222222.toInt())
        // Only android:text is read from the XML attributes, and the TypedArray must be recycled
        // after use.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getString(0)
        a.recycle()
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setLeftButtonClickListener(listener: OnBackClickListener?) {
        // Each call replaces the previous listener; with null the icon still takes clicks but does
        // nothing.
        backView.setOnClickListener { listener?.onBackClick() }
    }
}
