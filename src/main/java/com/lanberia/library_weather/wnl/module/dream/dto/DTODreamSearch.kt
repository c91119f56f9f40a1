/*
 * Gson model of dream search suggestions. DreamActivity also builds DTODreamSearchItem by hand for
 * history and category entries, so all of them go through one adapter and openDream.
 */
package com.lanberia.library_weather.wnl.module.dream.dto

import com.google.gson.annotations.SerializedName

/**
 * 解梦搜索联想
 */
class DTODreamSearch {
    @SerializedName("list")
    var list: List<DTODreamSearchItem>? = null

    class DTODreamSearchItem {
        @SerializedName("id")
        var id: Long = 0L

        @SerializedName("title")
        var title: String? = null
    }
}
