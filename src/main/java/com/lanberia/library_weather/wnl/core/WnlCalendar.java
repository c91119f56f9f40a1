package com.lanberia.library_weather.wnl.core;

import com.nlf.calendar.util.SolarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 万年历日期：一个公历时刻（新建时为当前时刻），及选它时所用的历法（公历或农历）
 */
public class WnlCalendar {

    public enum LunarTypeEnum {LUNAR, SOLAR}

    public Calendar calendar;

    public LunarTypeEnum type = LunarTypeEnum.SOLAR;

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

    public boolean isLunar() {
        return type == LunarTypeEnum.LUNAR;
    }

    /** Sets the (solar) day, at 00:00; month is zero-based. */
    public void setDate(int year, int month, int day) {
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
    }

    /** the solar year */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** the solar month, zero-based */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    /** the solar day of month */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** the instant, in ms, that a picker opens on */
    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /** the solar instant */
    public Date getDate() {
        return calendar.getTime();
    }

    public String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** the weekday, e.g. 周一 */
    public String getSuffixText() {
        return "周" + SolarUtil.WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
