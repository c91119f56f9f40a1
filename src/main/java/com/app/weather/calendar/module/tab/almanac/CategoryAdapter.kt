/*
 * Text list adapter that shows each category's name, or an empty string when the name is null.
 */
package com.app.weather.calendar.module.tab.almanac

import app.calendar.almanac.TextListAdapter
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean

/**
 * 祈福分类
 */
class CategoryAdapter : TextListAdapter<CalendarTabBean.DTOCategory>() {
    override fun textOf(item: CalendarTabBean.DTOCategory) = item.name.orEmpty()
}
