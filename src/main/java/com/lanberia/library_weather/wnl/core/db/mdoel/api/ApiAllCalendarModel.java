/*
 * Pairs one day's lunar-date model with its almanac model, and both stay null until assigned.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel.api;

/**
 * 某天的黄历数据
 */
public class ApiAllCalendarModel {

    public ApiLunarDateModel lunar;

    public ApiAlmanacModel almanac;

    public ApiAlmanacModel getAlmanac() {
        return almanac;
    }

    public ApiLunarDateModel getLunar() {
        return lunar;
    }
}
