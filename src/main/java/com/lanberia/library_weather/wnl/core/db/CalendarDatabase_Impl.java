/*
 * The volatile dao field makes a write on one thread visible to reads on others.
 */
package com.lanberia.library_weather.wnl.core.db;

import app.weather.feature.wnl.core.db.dao.HourYiJiDao;

/**
 * 黄历数据的实现；时辰宜忌的 dao 在第一次用到时建立
 */
public class CalendarDatabase_Impl extends CalendarDatabase {

    public volatile HourYiJiDao hourYiJiDao;
}
