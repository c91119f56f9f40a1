/*
 * Gson model of a birthday's constellation: a name plus two lists of DTOConstellationItem read
 * from the JSON keys infos and content, each of which may be null.
 */
package com.lanberia.library_weather.wnl.module.constellation.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO

/** 生日对应的星座：名称、概况（infos）、特点（contentList） */
class DTOConstellationQuery : BaseDTO() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("infos")
    var infos: List<DTOConstellationItem>? = null

    @SerializedName("content")
    var contentList: List<DTOConstellationItem>? = null
}
