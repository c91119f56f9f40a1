/*
 * Lets the user pick a widget background colour and opacity and previews the result. The three
 * colour buttons and the opacity SeekBar both end in updateBackground, which replaces the
 * preview's background with a rounded drawable. backgroundColor keeps the last chosen hex string
 * and starts as black.
 */
package com.lanberia.library_weather.appwidget

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.init.BaseActivity
import app.widget.settings.OpacitySeekListener
import app.widget.settings.TitleBarBackListener
import app.widget.settings.WidgetBackground
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R

/**
 * 小组件外观：背景颜色和不透明度，预览圆角背景
 */
class AppWidgetEditActivity : BaseActivity() {

    var opacityText: TextView? = null
    var backgroundColor = "#000000"
    private var previewView: View? = null
    private var seekBar: SeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_widget_edit)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(TitleBarBackListener(this))
        opacityText = findViewById(R.id.tv_widget_opacity)
        previewView = findViewById(R.id.view_widget_preview)
        seekBar = findViewById<SeekBar>(R.id.seek_widget_opacity).apply {
            max = 100
            setOnSeekBarChangeListener(OpacitySeekListener(this@AppWidgetEditActivity))
            // The listener is attached before progress is set, so the move from 0 to 60 reaches it
            // just like a later drag.
            progress = 60
        }
        mapOf(R.id.tv_color_black to "#000000", R.id.tv_color_white to "#FFFFFF", R.id.tv_color_blue to "#2F80ED")
            .forEach { (id, color) ->
                findViewById<View>(id).setOnClickListener {
                    backgroundColor = color
                    // Uses the bar's current value in the range 0-100, or 0 if the bar is missing.
                    updateBackground(Color.parseColor(color), seekBar?.progress ?: 0)
                }
            }
    }

    fun updateBackground(color: Int, opacity: Int) {
        previewView?.background = WidgetBackground.makeRoundedBackground(color, opacity.toFloat())
    }
}
