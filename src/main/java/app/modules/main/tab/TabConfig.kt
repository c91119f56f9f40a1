/*
 * Turns a list of tab type strings into bottom navigation items. The source is chosen in this
 * order: the config held by SwitchManager, then the config JSON cached in MMKV, then the
 * subclass's defaultTabs. Some types share a label and icon; for example, both weather types give
 * 天气.
 */
package app.modules.main.tab

import app.config.SwitchManager
import app.modules.base.json.JsonUtils
import com.jijia.jzweather.R
import com.lanberia.library_ui.bottomnavigation.BottomNavigationItem
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.lanberia.library_weather.config.dto.DTOAppConfig.DTOTab
import com.tencent.mmkv.MMKV

/**
 * 首页底部 tab：应用配置下发了 tab 时按配置，否则用本版本的默认 tab；没有页面的类型为 null
 */
abstract class TabConfig {

    protected abstract val defaultTabs: List<String>

    /**
     * The output matches the source list position by position, nulls kept: the types [weather,
     * unknown] give [weather item, null].
     */
    fun getTabItems(): List<BottomNavigationItem?> = (configTabs() ?: defaultTabs).map { item(it) }

    fun needRequestPermission(): Boolean = true

    private fun configTabs(): List<String>? {
        // The cache is read only when SwitchManager has no config. Unparsable JSON gives null,
        // which leads to the defaults.
        val config = SwitchManager.appConfig ?: MMKV.defaultMMKV().decodeString("cache_key_app_config", null)?.let {
            JsonUtils.fromJson(it, DTOAppConfig::class.java)
        }
        // Null types are dropped and an empty list becomes null. A config whose tabs are all
        // typeless therefore falls back to defaultTabs.
        return config?.tab?.mapNotNull { it.type }?.ifEmpty { null }
    }

    private fun item(type: String): BottomNavigationItem? = when (type) {
        DTOTab.TAB_WEATHER, DTOTab.TAB_RL_WEATHER -> BottomNavigationItem(type, "天气", R.drawable.ic_tab_weather)
        DTOTab.TAB_FIFTEEN -> BottomNavigationItem(type, "15日", R.drawable.ic_tab_fifteen)
        DTOTab.TAB_FORTY -> BottomNavigationItem(type, "40日", R.drawable.ic_tab_forty)
        DTOTab.TAB_AQI -> BottomNavigationItem(type, "空气", R.drawable.ic_tab_aqi)
        DTOTab.TAB_CALENDAR, DTOTab.TAB_RL_CALENDAR -> BottomNavigationItem(type, "日历", R.drawable.ic_tab_calendar)
        DTOTab.TAB_RL_ALMANAC -> BottomNavigationItem(type, "黄历", R.drawable.ic_tab_almanac)
        DTOTab.TAB_CHOOSE_DAY -> BottomNavigationItem(type, "择日", R.drawable.ic_tab_choose_day)
        DTOTab.TAB_PRAY -> BottomNavigationItem(type, "祈福", R.drawable.ic_tab_pray)
        DTOTab.TAB_CONSTELLATION -> BottomNavigationItem(type, "星座", R.drawable.ic_tab_constellation)
        DTOTab.TAB_MY, DTOTab.TAB_RL_MY -> BottomNavigationItem(type, "我的", R.drawable.ic_tab_mine)
        else -> null
    }
}
