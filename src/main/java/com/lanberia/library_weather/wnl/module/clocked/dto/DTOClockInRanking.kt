/*
 * Gson maps the ranking response: a list of entries, rule lines, a description, the punch state
 * and the user's own entry. DTORanking and DTOUserInfo repeat avatar, nickName and value without
 * sharing a type.
 */
package com.lanberia.library_weather.wnl.module.clocked.dto

import com.google.gson.annotations.SerializedName

/**
 * 打卡榜：punchState 0 可打卡，1 本时段已打卡，2 未打卡且不在打卡时间；userInfo 为自己的名次
 */
class DTOClockInRanking {
    @SerializedName("ranking_list")
    var rankingList: List<DTORanking>? = null

    @SerializedName("rule")
    var rule: List<String>? = null

    @SerializedName("desc")
    var desc: String? = null

    /**
     * This is nullable, so an absent key gives null rather than 0, the can-punch state.
     */
    @SerializedName("punch_state")
    var punchState: Int? = null

    @SerializedName("user_info")
    var userInfo: DTOUserInfo? = null

    class DTORanking {
        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("nick_name")
        var nickName: String? = null

        @SerializedName("value")
        var value: String? = null
    }

    /** ranking 为名次，0 为未上榜 */
    class DTOUserInfo {
        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("nick_name")
        var nickName: String? = null

        @SerializedName("value")
        var value: String? = null

        /**
         * This is a primitive Int, so an absent key reads as 0, the same as not ranked.
         */
        @SerializedName("ranking")
        var ranking: Int = 0
    }
}
