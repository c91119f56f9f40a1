/*
 * The constructor sets only id, and label and list stay null until assigned.
 */
package com.lanberia.library_weather.wnl.module.almanac.bean;

import java.util.List;

/**
 * 宜忌分类（id、名称、事项）；id 1000/1001 为列表中的广告位
 */
public class YiJiBean {

    public int id;
    public String label;
    public List<String> list;

    public YiJiBean(int id) {
        this.id = id;
    }
}
