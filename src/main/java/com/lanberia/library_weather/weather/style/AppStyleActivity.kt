/*
 * Shows three style options, indexed 0 to 2, and marks as selected the one whose index equals the
 * stored value. Clicking an option writes its index to the default MMKV instance and then
 * reselects.
 */
package com.lanberia.library_weather.weather.style

import android.os.Bundle
import android.widget.TextView
import app.init.BaseActivity
import app.weather.setting.BackClickListener
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.tencent.mmkv.MMKV

/**
 * 应用样式：天气页背景，1 为静态图片（默认），0 和 2 为动画；存于 kv_key_app_style
 */
class AppStyleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_style)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
        val options = listOf(R.id.tv_style_0, R.id.tv_style_1, R.id.tv_style_2).map { findViewById<TextView>(it) }
        fun select(style: Int) {
            options.forEachIndexed { index, view -> view.isSelected = index == style }
        }
        // With no stored value this selects index 1. A stored value outside 0–2 leaves no option
        // selected.
        select(MMKV.defaultMMKV().decodeInt("kv_key_app_style", 1))
        options.forEachIndexed { style, view ->
            view.setOnClickListener {
                MMKV.defaultMMKV().encode("kv_key_app_style", style)
                select(style)
            }
        }
    }
}
