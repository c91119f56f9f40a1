/*
 * Process-wide singleton holding one public, mutable WnlCalendar created when the class loads;
 * getCalendar returns that same object.
 */
package com.app.weather.calendar.module.tab;

import com.lanberia.library_weather.wnl.core.WnlCalendar;

/**
 * 日历页当前的日期（日历页打开时为今天）
 */
public class CalendarManager {

    private static final CalendarManager INSTANCE = new CalendarManager();

    public WnlCalendar calendar = new WnlCalendar();

    public static CalendarManager getInstance() {
        return INSTANCE;
    }

    public WnlCalendar getCalendar() {
        return calendar;
    }
}
