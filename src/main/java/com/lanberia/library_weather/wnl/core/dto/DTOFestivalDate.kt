/*
 * Gson fills version and festivals into nullable fields, and each festival holds a date string and
 * a name string. Both the response and each festival extend BaseDTO.
 */
package com.lanberia.library_weather.wnl.core.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO

/**
 * 节日数据：version 与本地缓存的版本相同时 festivals 为空
 */
class DTOFestivalDate : BaseDTO() {
    @SerializedName("version")
    var version: String? = null
    @SerializedName("festivals")
    var festivals: List<DTOFestival>? = null

    class DTOFestival : BaseDTO() {
        /** yyyy-MM-dd */
        @SerializedName("date")
        var date: String? = null
        @SerializedName("name")
        var name: String? = null
    }
}
