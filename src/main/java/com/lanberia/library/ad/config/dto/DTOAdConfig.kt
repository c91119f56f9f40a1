package com.lanberia.library.ad.config.dto

import com.google.gson.annotations.SerializedName

/**
 * Ad configuration from the server; an operation slot carries DTOOperationData.
 */
class DTOAdConfig {

    /** 运营广告：点击类型（如 lingqian）、其参数 code 与图片地址 */
    class DTOOperationData {
        @SerializedName("type")
        var type: String? = null

        @SerializedName("code")
        var code: String? = null

        @SerializedName("image_url")
        var imageUrl: String? = null
    }
}
