/*
 * Opens the system share chooser with plain text and then finishes at once. When arg_data_from is
 * 2, it builds a one-line weather summary from the current area's cached weather JSON. Otherwise,
 * or when that summary is null, it shares the activity title.
 */
package com.lanberia.library_weather.wnl.module.share

import android.content.Intent
import android.os.Bundle
import app.init.BaseActivity
import app.modules.base.json.JsonUtils
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.tencent.mmkv.MMKV

/**
 * 分享：arg_data_from 为 2 时分享当前城市的天气，交给系统分享面板后关闭
 */
class WnlShareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = if (intent.getIntExtra("arg_data_from", 0) == 2) weatherText() else null
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text ?: title)
        }, "分享"))
        // finish runs right after the chooser is started, so this activity does not stay open
        // behind the chooser.
        finish()
    }

    private fun weatherText(): String? {
        // With no current area the summary is null, so the title is shared instead.
        val area = AreaHelper.currentArea ?: return null
        // The cache key is the area's full name plus a fixed suffix. If there is no cached JSON,
        // the JSON does not parse, or there are no current conditions, only the area name is
        // shared.
        val json = MMKV.defaultMMKV().decodeString(area.areaFullName + "_cache_key_weather_home", null) ?: return area.areaName
        val weather = JsonUtils.fromJson(json, DTOWeather::class.java) ?: return area.areaName
        val now = weather.now ?: return area.areaName
        val today = weather.days?.firstOrNull()
        // For example, area X, text Sunny, temp 25 and a first day of 18 to 28 give X Sunny 25°
        // 18~28°. When there is no first day, the range is left off.
        return "${area.areaName} ${now.weatherText} ${now.temp}°" + (today?.let { " ${it.min}~${it.max}°" } ?: "")
    }
}
