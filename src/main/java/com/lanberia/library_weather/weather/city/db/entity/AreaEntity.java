/*
 * Room row and Serializable value for a saved city. Identity is areaId alone, used by equals and
 * hashCode, so copies with other names or flags compare equal. locationCity and defaultCity are
 * 0/1 flags, and createTime, set at construction, orders the list.
 */
package com.lanberia.library_weather.weather.city.db.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 已添加的城市；locationCity 为 1 的是定位城市，defaultCity 为 1 的是默认城市
 */
@Entity(tableName = "area")
public class AreaEntity implements Serializable {

    /**
     * Primary key; must not be null, since equals and hashCode call methods on it.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "area_id")
    public String areaId = "";

    @ColumnInfo(name = "area_name")
    public String areaName;

    @ColumnInfo(name = "area_full_name")
    public String areaFullName;

    @ColumnInfo(name = "latitude")
    public double latitude;

    @ColumnInfo(name = "longitude")
    public double longitude;

    @ColumnInfo(name = "location_city")
    public int locationCity;

    @ColumnInfo(name = "default_city")
    public int defaultCity;

    /**
     * Set when the object is built, so an entity made from a DTO carries the time of that
     * conversion.
     */
    @ColumnInfo(name = "create_time")
    public long createTime = System.currentTimeMillis();

    public boolean isValid() {
        return !TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(areaName);
    }

    /**
     * 按城市请求天气的参数
     */
    public Map<String, Object> convertHttpMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("area_id", areaId);
        return params;
    }

    /**
     * Any value other than 1 counts as not the location city.
     */
    public boolean isLocationCity() {
        return locationCity == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AreaEntity)) {
            return false;
        }
        return areaId.equals(((AreaEntity) o).areaId);
    }

    @Override
    public int hashCode() {
        return areaId.hashCode();
    }
}
