/*
 * Gson model of one Ling Qian slip with five nullable strings. LingQianActivity displays title,
 * level, poem and explain, but not code.
 */
package com.lanberia.library_weather.wnl.module.qian.dto

import com.google.gson.annotations.SerializedName

/**
 * 一支灵签：签号 code、签名 title（如“第十二签”）、吉凶 level、签诗 poem、解签 explain
 */
class DTOLingQian {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("level")
    var level: String? = null

    @SerializedName("poem")
    var poem: String? = null

    @SerializedName("explain")
    var explain: String? = null
}
