/*
 * event is a nullable Int, so a missing key gives null rather than 0.
 */
package com.lanberia.library_weather.wnl.module.clocked.dto

import com.google.gson.annotations.SerializedName

/**
 * 打卡配置：event 为当前（或下一个）打卡时段，1 早起，2 早睡
 */
class DTOClockInConfig {
    @SerializedName("event")
    var event: Int? = null
}
