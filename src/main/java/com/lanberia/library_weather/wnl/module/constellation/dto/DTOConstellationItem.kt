/*
 * viewLabel and viewContent implement ViewData.Provider by reading name and content on each
 * access, so they follow later changes. Serializable lets instances go through Java serialization.
 */
package com.lanberia.library_weather.wnl.module.constellation.dto

import com.app.weather.wnl.view.ViewData
import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO

/** 一条星座内容：名称 + 内容（特点、配对标签、运势条目） */
class DTOConstellationItem : BaseDTO(), ViewData.Provider, java.io.Serializable {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("content")
    var content: String? = null

    override val viewLabel: String?
        get() = name

    override val viewContent: String?
        get() = content
}
