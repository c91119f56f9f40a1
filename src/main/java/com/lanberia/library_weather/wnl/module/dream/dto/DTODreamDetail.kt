/*
 * Gson model of one dream's interpretation, with its lock flag and payment fields. isLocked
 * returns the raw is_locked integer rather than a boolean, and the numeric fields stay 0 when they
 * are absent.
 */
package com.lanberia.library_weather.wnl.module.dream.dto

import com.google.gson.annotations.SerializedName

/**
 * 解梦详情：is_locked 为 0 时内容需解锁（pay_type 1 看激励视频，其它付费）
 */
class DTODreamDetail {
    @SerializedName("dream_id")
    var dreamId: Long = 0L

    @SerializedName("is_locked")
    var locked: Int = 0

    @SerializedName("content")
    var content: String? = null

    @SerializedName("pay_type")
    var payType: Int = 0

    /**
     * Both prices arrive as strings and are kept unparsed.
     */
    @SerializedName("pay_price")
    var payPrice: String? = null

    @SerializedName("pay_origin_price")
    var payOriginPrice: String? = null

    @SerializedName("pay_platform")
    var payPlatform: List<String>? = null

    fun isLocked(): Int = locked
}
