/*
 * A mutable holder for one time slot's almanac fields, filled through setters and read through the
 * public fields, since it has no getters. Each setter assigns one field with no check, so any
 * field may be null, and currentHourPosition is 0 until set. dbHourYiJiModel is kept by reference,
 * so later changes to that model show through here.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel.api;

import com.lanberia.library_weather.wnl.core.db.mdoel.DBHourYiJiModel;

/**
 * 一个时辰：干支时、吉凶、喜神/财神/福神方位、冲煞、宜忌、起止时间
 */
public class ApiAlmanacHourModel {

    public String hour;
    public int currentHourPosition;
    public String jiXiong;
    public String xiShen;
    public String caiShen;
    public String fuShen;
    public String chongSha;
    public DBHourYiJiModel dbHourYiJiModel;
    public String startTime;
    public String endTime;

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setCurrentHourPosition(int currentHourPosition) {
        this.currentHourPosition = currentHourPosition;
    }

    public void setJiXiong(String jiXiong) {
        this.jiXiong = jiXiong;
    }

    public void setXiShen(String xiShen) {
        this.xiShen = xiShen;
    }

    public void setCaiShen(String caiShen) {
        this.caiShen = caiShen;
    }

    public void setFuShen(String fuShen) {
        this.fuShen = fuShen;
    }

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public void setDbHourYiJiModel(DBHourYiJiModel dbHourYiJiModel) {
        this.dbHourYiJiModel = dbHourYiJiModel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
