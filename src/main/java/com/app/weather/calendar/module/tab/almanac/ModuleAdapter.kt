/*
 * Text list adapter for modules: each row shows the module's name, or an empty string when it is
 * null.
 */
package com.app.weather.calendar.module.tab.almanac

import app.calendar.almanac.TextListAdapter
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean

/**
 * 祈福模块
 */
class ModuleAdapter : TextListAdapter<CalendarTabBean.DTOModule>() {
    override fun textOf(item: CalendarTabBean.DTOModule) = item.name.orEmpty()
}
