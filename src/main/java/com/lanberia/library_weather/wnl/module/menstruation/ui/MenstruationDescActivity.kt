/*
 * Static explanation screen that shows a layout whose back text view finishes the activity;
 * nothing is read or saved.
 */
package com.lanberia.library_weather.wnl.module.menstruation.ui

import android.os.Bundle
import android.view.View
import app.init.BaseActivity
import com.lanberia.library_weather.R

/**
 * 大姨妈说明：记录方法和推算规则
 */
class MenstruationDescActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstruation_desc)
        findViewById<View>(R.id.tv_menstruation_desc_back).setOnClickListener { finish() }
    }
}
