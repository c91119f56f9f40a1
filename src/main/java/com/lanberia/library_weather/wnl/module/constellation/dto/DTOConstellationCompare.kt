/*
 * Gson fills tags from "tags" and contentList from the "content" key. Both lists hold
 * DTOConstellationItem and are null when absent.
 */
package com.lanberia.library_weather.wnl.module.constellation.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO

/** 星座配对：标签（配对指数、配对比重、两情相悦指数、天长地久指数、结果评述）和详细内容 */
class DTOConstellationCompare : BaseDTO() {
    @SerializedName("tags")
    var tags: List<DTOConstellationItem>? = null

    @SerializedName("content")
    var contentList: List<DTOConstellationItem>? = null
}
