/*
 * Both values arrive as text, day included, and either one is null when its key is missing.
 */
package com.lanberia.library_weather.wnl.module.clocked.dto

import com.google.gson.annotations.SerializedName

/**
 * 打卡结果：day 为连续打卡天数，time 为打卡时间（HH:mm）
 */
class DTOClockIn {
    @SerializedName("day")
    var day: String? = null

    @SerializedName("time")
    var time: String? = null
}
