/*
 * Holds two public strings that the getters return as stored, both null until assigned.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel;

/**
 * 当日神煞：吉神宜趋（jsyq）、凶神宜忌（xsyj），空格分隔
 */
public class DBDivineModel {

    public String jsyq;
    public String xsyj;

    public String getJsyq() {
        return jsyq;
    }

    public String getXsyj() {
        return xsyj;
    }
}
