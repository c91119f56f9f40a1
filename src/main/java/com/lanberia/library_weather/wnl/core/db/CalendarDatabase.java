package com.lanberia.library_weather.wnl.core.db;

/**
 * 黄历数据：由农历库按日期、时辰算出
 */
public abstract class CalendarDatabase {
}
