/*
 * Update check reply filled by Gson; it is Serializable so it can be put in an Intent or Bundle.
 */
package com.lanberia.library_base.update.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 版本更新：need 1 为有新版本，must 1 为强制更新；intervalTime 为非强制提示的间隔（秒）
 */
class DTOUpdate : Serializable {
    @SerializedName("need")
    var need: Int = 0

    @SerializedName("must")
    var must: Int = 0

    @SerializedName("interval_time")
    var intervalTime: Long = 0

    @SerializedName("version")
    var version: String? = null

    @SerializedName("md5")
    var md5: String? = null

    @SerializedName("download_url")
    var downloadUrl: String? = null

    @SerializedName("des")
    var des: String? = null
}
