/*
 * Weather edition defaults: five tabs, shown in this order when no config supplies tabs.
 */
package app.modules.main.tab

import com.lanberia.library_weather.config.dto.DTOAppConfig.DTOTab

/**
 * 天气版
 */
class TabConfigWeather : TabConfig() {
    override val defaultTabs = listOf(DTOTab.TAB_WEATHER, DTOTab.TAB_FIFTEEN, DTOTab.TAB_FORTY, DTOTab.TAB_AQI, DTOTab.TAB_MY)
}
