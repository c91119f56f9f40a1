/*
 * Edits menstruation settings stored in the default MMKV. Two NumberPickers load the cycle length
 * and the period length on create, clamped into their ranges, and write them back in onPause. A
 * column of Switches is built from key and label pairs; each switch reads its boolean on creation
 * and writes it at once on every toggle. The keys and ranges used here must match whatever reads
 * these MMKV values.
 */
package com.lanberia.library_weather.wnl.module.menstruation.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Switch
import app.init.BaseActivity
import com.lanberia.library_weather.R
import com.tencent.mmkv.MMKV

/**
 * 大姨妈设置：周期长度、经期长度，日历上显示哪些经期标记
 */
class MenstruationSettingActivity : BaseActivity() {

    private var cyclePicker: NumberPicker? = null
    private var dayPicker: NumberPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstruation_setting)
        findViewById<View>(R.id.tv_menstruation_setting_back).setOnClickListener { finish() }

        val mmkv = MMKV.defaultMMKV()
        // The cycle length runs from 20 to 45 with a default of 28, and the period length runs
        // from 2 to 14 with a default of 5.
        cyclePicker = findViewById<NumberPicker>(R.id.np_menstruation_cycle).also { showValue(it, "cache_key_menstruation_cycle", 20, 45, 28) }
        dayPicker = findViewById<NumberPicker>(R.id.np_menstruation_day).also { showValue(it, "cache_key_menstruation_day", 2, 14, 5) }

        // 日历标记开关，由月历格子（LunarMonthView）读取
        val container = findViewById<LinearLayout>(R.id.linear_menstruation_setting)
        // Each pair becomes one Switch, and its key is also stored as the view's tag. A key that
        // was never written reads as off. Each row is 52dp converted to pixels, for example 104 px
        // at density 2.
        listOf(
            "cache_key_menstruation_switch_home" to "在日历上显示经期",
            "cache_key_menstruation_home_all" to "显示全部标记",
            "cache_key_menstruation_home_menstruation" to "经期",
            "cache_key_menstruation_home_future" to "预测经期",
            "cache_key_menstruation_home_ovulation" to "排卵日",
            "cache_key_menstruation_home_easy" to "易孕期",
            "cache_key_menstruation_home_safe" to "安全期"
        ).forEach { (key, label) ->
            container.addView(Switch(this).apply {
                text = label
                tag = key
                isChecked = mmkv.decodeBool(key, false)
                // Each switch is saved as soon as it changes, unlike the pickers, which are saved
                // only in onPause.
                setOnCheckedChangeListener { _, checked -> mmkv.encode(key, checked) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (52 * resources.displayMetrics.density).toInt()))
        }
    }

    /** 离开页面时保存周期和经期长度 */
    override fun onPause() {
        super.onPause()
        // onPause also runs when the activity finishes, so leaving by the back text still saves
        // both picker values.
        MMKV.defaultMMKV().encode("cache_key_menstruation_cycle", cyclePicker!!.value)
        MMKV.defaultMMKV().encode("cache_key_menstruation_day", dayPicker!!.value)
    }

    /**
     * Sets the range before the value, then clamps the stored value into that range. For example,
     * a stored cycle of 60 shows as 45, and an unset key shows the given default.
     */
    private fun showValue(picker: NumberPicker, key: String, min: Int, max: Int, default: Int) {
        picker.minValue = min
        picker.maxValue = max
        picker.value = MMKV.defaultMMKV().decodeInt(key, default).coerceIn(min, max)
    }
}
