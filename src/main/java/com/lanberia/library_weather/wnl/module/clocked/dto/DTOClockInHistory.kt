/*
 * Gson maps one page: a nullable cursor string and a nullable list of entries, each with date and
 * time strings.
 */
package com.lanberia.library_weather.wnl.module.clocked.dto

import com.google.gson.annotations.SerializedName

/**
 * 打卡记录的一页：nextData 为下一页的游标
 */
class DTOClockInHistory {
    @SerializedName("next_data")
    var nextData: String? = null

    @SerializedName("list")
    var list: List<DTOClockInHistoryList>? = null

    /** 一次打卡：date yyyy-MM-dd，time HH:mm，event 1 早起，2 早睡 */
    class DTOClockInHistoryList {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("time")
        var time: String? = null

        /**
         * This is a primitive Int, so a missing key reads as 0.
         */
        @SerializedName("event")
        var event: Int = 0
    }
}
