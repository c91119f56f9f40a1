package com.lanberia.library_weather.wnl.core;

import java.util.Calendar;

/**
 * 万年历日期：一个公历时刻（新建时为当前时刻）
 */
public class WnlCalendar {

    public Calendar calendar;

    public WnlCalendar() {
        calendar = Calendar.getInstance();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /** A copy of the date, for callers that change it */
    public Calendar toCalendar() {
        return (Calendar) calendar.clone();
    }
}
