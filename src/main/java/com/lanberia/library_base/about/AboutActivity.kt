/*
 * Shows the app version and a button that asks the server for an update, whose answer is handled
 * by UpdateCheckCallback; the title bar's back button goes through BackClickListener.
 */
package com.lanberia.library_base.about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.init.BaseActivity
import app.modules.weather.AppConfig
import app.update.UpdateCheckCallback
import app.weather.setting.BackClickListener
import com.blankj.utilcode.util.AppUtils
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import lib.core.weather.http.RankingRequestManager

/**
 * 关于我们：应用版本与手动检查更新
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
        // The version comes from the installed package's version name.
        findViewById<TextView>(R.id.tv_about_version).text = "版本 " + AppUtils.getAppVersionName()
        findViewById<View>(R.id.tv_about_update).setOnClickListener {
            // Each tap sends a new request; the weather-app flag is passed so the callback can act
            // on the app type.
            RankingRequestManager.getApi().checkUpdate().enqueue(UpdateCheckCallback(this, AppConfig.is_weather_app))
        }
    }
}
