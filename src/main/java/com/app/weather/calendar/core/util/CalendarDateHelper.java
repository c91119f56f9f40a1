/*
 * Finds the moment a named solar term begins in a given Gregorian year.
 */
package com.app.weather.calendar.core.util;

import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 节气的交节时刻
 */
public class CalendarDateHelper {

    /** year 年名为 solarTermName 的节气交节的时刻；没有这个节气时为 null */
    public static Calendar toCalendar(int year, String solarTermName) {
        // Terms are gathered from the lunar years that contain 1 January and 31 December. Terms
        // outside the requested year are filtered out below, and the first match wins.
        List<Solar> candidates = new ArrayList<>(Solar.fromYmd(year, 1, 1).getLunar().getJieQiTable().values());
        candidates.addAll(Solar.fromYmd(year, 12, 31).getLunar().getJieQiTable().values());
        for (Solar solar : candidates) {
            if (solar.getYear() == year && solar.getLunar().getJieQi().equals(solarTermName)) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // The time is kept to the second; clear() leaves milliseconds at 0.
                calendar.set(year, solar.getMonth() - 1, solar.getDay(), solar.getHour(), solar.getMinute(), solar.getSecond());
                return calendar;
            }
        }
        // Reached when no term of that name falls in that year, including when the name is
        // misspelt.
        return null;
    }
}
