/*
 * A plain holder of one day's lunar-calendar strings plus a week number, assigned to public fields
 * and read back unchanged through the getters. Every string is null and weekIndex is 0 until
 * assigned.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel.api;

/**
 * 某天的农历：农历月日（腊月廿五）、星期、一年中的第几周、年月日干支与生肖
 */
public class ApiLunarDateModel {

    public String lunarDate;
    public String week;
    public int weekIndex;
    public String lunarYear;
    public String zodiac;
    public String lunarMonth;
    public String lunarDay;

    public String getLunarDate() {
        return lunarDate;
    }

    public String getWeek() {
        return week;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public String getLunarDay() {
        return lunarDay;
    }
}
