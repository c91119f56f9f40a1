/*
 * Holds two public string lists, both null until assigned directly.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel;

import java.util.List;

/**
 * 某日某时辰的宜忌
 */
public class DBHourYiJiModel {

    public List<String> yi;
    public List<String> ji;
}
