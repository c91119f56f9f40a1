/*
 * Holds one day's almanac in public fields, and each getter returns its field unchanged. The three
 * arrays are handed out as the same array objects, so a caller writing into one changes this
 * model. divine is a nested DBDivineModel that may be null, and curHourPosition is 0 until
 * assigned.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel.api;

import com.lanberia.library_weather.wnl.core.db.mdoel.DBDivineModel;

/**
 * 一天的黄历：冲煞、值神、五行、胎神、建除十二神、星宿、彭祖百忌（空格分隔）、神煞
 */
public class ApiAlmanacModel {

    public String chongSha;
    public String zhiShen;
    public String wuXing;
    public String taiShen;
    public String jc12Shen;
    public String xingXiu;
    public String pengZu;
    public DBDivineModel divine;
    /** 十二时辰（子时起）的天干、地支、吉凶，及此刻所在的时辰 */
    public String[] celestialStem;
    public String[] earthlyBranches;
    public String[] hourFate;
    public int curHourPosition;

    public String[] getCelestialStem() {
        return celestialStem;
    }

    public String[] getEarthlyBranches() {
        return earthlyBranches;
    }

    public String[] getHourFate() {
        return hourFate;
    }

    public int getCurHourPosition() {
        return curHourPosition;
    }

    public String getChongSha() {
        return chongSha;
    }

    public String getZhiShen() {
        return zhiShen;
    }

    public String getWuXing() {
        return wuXing;
    }

    public String getTaiShen() {
        return taiShen;
    }

    public String getJc12Shen() {
        return jc12Shen;
    }

    public String getXingXiu() {
        return xingXiu;
    }

    public String getPengZu() {
        return pengZu;
    }

    public DBDivineModel getDivine() {
        return divine;
    }
}
