/*
 * Gson model of a payment order reply. needPay stays false when it is absent, and type names the
 * payment method. Payment carries either a single param string or a set of separate fields for an
 * app payment request.
 */
package com.lanberia.library_weather.wnl.module.qian.dto

import com.google.gson.annotations.SerializedName

/**
 * 支付下单结果：need_pay 为 false 时无需支付；type 为支付方式，payment 为支付宝（param）或微信的参数
 */
class DTOLingQianPayOrder {
    @SerializedName("need_pay")
    var needPay: Boolean = false

    @SerializedName("type")
    var type: String? = null

    @SerializedName("payment")
    var payment: Payment? = null

    class Payment {
        @SerializedName("param")
        var param: String? = null

        @SerializedName("partner_id")
        var partnerId: String? = null

        @SerializedName("prepay_id")
        var prepayId: String? = null

        /**
         * package is a Kotlin keyword, so this JSON key maps to packageStr instead.
         */
        @SerializedName("package")
        var packageStr: String? = null

        @SerializedName("nonce_str")
        var nonceStr: String? = null

        @SerializedName("timestamp")
        var timestamp: String? = null

        @SerializedName("sign")
        var sign: String? = null
    }
}
