/*
 * Calendar edition defaults: the weather, calendar, almanac and mine tabs, in this bar order.
 */
package app.modules.main.tab

import com.lanberia.library_weather.config.dto.DTOAppConfig.DTOTab

/**
 * 日历版
 */
class TabConfigRelease : TabConfig() {
    override val defaultTabs = listOf(DTOTab.TAB_RL_WEATHER, DTOTab.TAB_RL_CALENDAR, DTOTab.TAB_RL_ALMANAC, DTOTab.TAB_RL_MY)
}
