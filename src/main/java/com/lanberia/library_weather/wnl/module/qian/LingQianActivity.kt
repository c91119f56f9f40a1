package com.lanberia.library_weather.wnl.module.qian

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanberia.library_weather.R

/**
 * 灵签. Shows its title only for now; its area completes the page.
 */
class LingQianActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.ling_qian_title)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setText(R.string.ling_qian_title)
        })
    }
}
