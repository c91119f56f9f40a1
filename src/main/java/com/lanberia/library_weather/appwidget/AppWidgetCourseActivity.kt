/*
 * Static help screen that shows its layout and wires the title bar's left button to a
 * BackClickListener for this activity.
 */
package com.lanberia.library_weather.appwidget

import android.os.Bundle
import app.init.BaseActivity
import app.weather.setting.BackClickListener
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R

/**
 * 添加小组件教程：桌面不支持直接添加时，告诉用户如何在桌面上手动添加
 */
class AppWidgetCourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_widget_course)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
    }
}
