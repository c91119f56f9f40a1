/*
 * Builds the settings screen in onCreate. The layout is set first so every findViewById finds its
 * view, and each row then gets a listener from app.weather.setting built with this activity. The
 * login row follows UserManager.user through an observer tied to this activity. Three switches
 * restore their state from the default MMKV instance, and each reads as on when its key was never
 * written.
 */
package com.lanberia.library_weather.weather.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.account.UserManager
import app.init.BaseActivity
import app.weather.setting.AboutClickListener
import app.weather.setting.ActionClickListener
import app.weather.setting.AppStyleClickListener
import app.weather.setting.BackClickListener
import app.weather.setting.FeedbackClickListener
import app.weather.setting.LogoutClickListener
import app.weather.setting.PersonalPushSwitchListener
import app.weather.setting.PersonalRecommendSwitchListener
import app.weather.setting.PersonalRecommendToggleListener
import app.weather.setting.YijiShortcutSwitchListener
import com.lanberia.library_ui.SwitchView
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.tencent.mmkv.MMKV

/**
 * 设置：登录、应用样式、个性化推送与推荐、黄历宜忌快捷开关、意见反馈、关于我们、退出登录
 */
class SettingActivity : BaseActivity() {

    /**
     * These are public lateinit fields assigned in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var personalPushSwitch: SwitchView
    lateinit var personalRecommendSwitch: SwitchView
    lateinit var yijiShortcutSwitch: SwitchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
        val loginView = findViewById<TextView>(R.id.tv_setting_login)
        val logoutView = findViewById<View>(R.id.tv_setting_logout)
        loginView.setOnClickListener(ActionClickListener(this))
        logoutView.setOnClickListener(LogoutClickListener(this))
        // Runs for each emitted value. A null name means signed out, so the text shows 登录 and
        // logout is hidden; any other name shows 已登录：name with logout visible.
        UserManager.user.observe(this) { name ->
            loginView.text = if (name == null) "登录" else "已登录：$name"
            logoutView.visibility = if (name == null) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.tv_setting_style).setOnClickListener(AppStyleClickListener(this))
        findViewById<View>(R.id.tv_setting_feedback).setOnClickListener(FeedbackClickListener(this))
        findViewById<View>(R.id.tv_setting_about).setOnClickListener(AboutClickListener(this))

        val kv = MMKV.defaultMMKV()
        personalPushSwitch = findViewById(R.id.switch_personal_push)
        // The stored state is applied before the listener is attached, so restoring it never
        // reaches PersonalPushSwitchListener. The other two switches follow the same order.
        personalPushSwitch.setOpened(kv.decodeBool("sp_personal_push", true))
        personalPushSwitch.setOnStateChangedListener(PersonalPushSwitchListener(this))
        personalRecommendSwitch = findViewById(R.id.switch_personal_recommend)
        personalRecommendSwitch.setOpened(kv.decodeBool("sp_personal_recommend", true))
        personalRecommendSwitch.setOnStateChangedListener(PersonalRecommendSwitchListener(this))
        // A tap anywhere on the row goes to a separate toggle listener, apart from the switch's
        // own state listener.
        findViewById<View>(R.id.rel_personal_recommend).setOnClickListener(PersonalRecommendToggleListener(this))
        yijiShortcutSwitch = findViewById(R.id.switch_yiji_shortcut)
        // 黄历页读取同一个键，默认开启
        yijiShortcutSwitch.setOpened(kv.decodeBool("cache_key_yiji_shortcut_switch", true))
        yijiShortcutSwitch.setOnStateChangedListener(YijiShortcutSwitchListener(this))
    }
}
