/*
 * Generic envelope that each API call returns, filled by Gson; code stays -1 when the field is
 * missing, so such a reply never counts as success.
 */
package com.lanberia.library_base.http.data

import com.google.gson.annotations.SerializedName

/**
 * 接口统一返回：code 为 0 表示成功
 */
class ApiResponse<T> {
    @SerializedName("code")
    var code: Int = -1

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: T? = null
}
