/*
 * A TextView that acts as an on/off switch. setSwitchChecked sets the state, the label and the
 * background together, and toggleSwitch flips the state. The view does not handle clicks itself,
 * so the screen hosting it must call toggleSwitch. It starts in the off state from init.
 */
package com.lanberia.library_weather.wnl.module.menstruation.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * 经期开关：点击由页面切换，开为红底“开”，关为灰底“关”
 */
class MenstruationSwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    var isSwitchOn = false
        private set

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setSwitchChecked(false)
    }

    fun toggleSwitch() = setSwitchChecked(!isSwitchOn)

    fun setSwitchChecked(checked: Boolean) {
        isSwitchOn = checked
        text = if (checked) "开" else "关"
        setBackgroundColor(if (checked) Color.parseColor("#FFC52C1F") else Color.parseColor("#FFBDBDBD"))
    }
}
