/*
 * Gson model of one constellation's fortunes. The top object wraps a Constellation, whose fortunes
 * list holds one Fortune per tab, and each Fortune carries a label, a summary and its own list of
 * DTOConstellationItem entries.
 */
package com.lanberia.library_weather.wnl.module.constellation.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO
import java.io.Serializable

/** 一个星座的运势：今日、明日、本周、本月、今年（服务端给几个就几个标签） */
class DTOConstellationTab : BaseDTO() {
    @SerializedName("constellation")
    var constellation: Constellation? = null

    class Constellation : BaseDTO() {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("fortunes")
        var fortunes: List<Fortune>? = null

        /**
         * The source attribution text and its link are delivered alongside the fortunes and are
         * kept as they arrive.
         */
        @SerializedName("data_from")
        var dataFrom: String? = null

        @SerializedName("data_from_link")
        var dataFromLink: String? = null
    }

    /**
     * Of the classes in this file, only Fortune implements Serializable, so only a single tab's
     * object is set up for Java serialization.
     */
    class Fortune : BaseDTO(), Serializable {
        @SerializedName("label")
        var label: String? = null

        /** 综合评述 */
        @SerializedName("summary")
        var summary: String? = null

        /** 各项运势 */
        @SerializedName("items")
        var items: List<DTOConstellationItem>? = null
    }
}
