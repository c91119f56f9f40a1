/*
 * Gson model used by two dream-category requests. The top-level category list fills categoryList,
 * and one category's contents fill dreamList; either may be null.
 */
package com.lanberia.library_weather.wnl.module.dream.dto

import com.google.gson.annotations.SerializedName

/**
 * 解梦分类：一级分类（categoryList），或某一分类下的梦（dreamList）
 */
class DTODreamCategory {
    @SerializedName("category_list")
    var categoryList: List<DTODreamCategoryItem>? = null

    @SerializedName("dream_list")
    var dreamList: List<DTODreamCategoryListItem>? = null

    class DTODreamCategoryItem {
        /**
         * An absent id stays 0.
         */
        @SerializedName("id")
        var id: Long = 0L

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("name")
        var name: String? = null
    }

    /**
     * A single dream inside a category; DreamActivity copies its id and title into a search item
     * in order to open it.
     */
    class DTODreamCategoryListItem {
        @SerializedName("id")
        var id: Long = 0L

        @SerializedName("title")
        var title: String? = null
    }
}
