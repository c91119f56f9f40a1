/*
 * Lists every AppWidgetEnum value through WidgetPickerAdapter and opens AppWidgetEditActivity from
 * the edit button; the back button uses BackClickListener.
 */
package com.lanberia.library_weather.appwidget

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseActivity
import app.weather.setting.BackClickListener
import app.widget.picker.WidgetPickerAdapter
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R

/**
 * 桌面小组件：六种小组件的预览，点击添加到桌面；右上角进入小组件外观设置
 */
class AppWidgetListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_widget_list)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
        findViewById<View>(R.id.tv_widget_edit).setOnClickListener {
            startActivity(Intent(this, AppWidgetEditActivity::class.java))
        }
        val recycler = findViewById<RecyclerView>(R.id.recycler_app_widget)
        recycler.layoutManager = LinearLayoutManager(this)
        // values() yields the constants in declaration order, so reordering the enum reorders this
        // list.
        recycler.adapter = WidgetPickerAdapter().apply { setData(AppWidgetEnum.values().toList()) }
    }
}
