/*
 * Gson model for the city picker: a hot-city list and a full list, each null when absent.
 */
package com.lanberia.library_weather.weather.city.dto

import com.google.gson.annotations.SerializedName

class DTOSelectCity {
    @SerializedName("hot_area_info")
    var hotAreaInfo: List<DTOAreaInfo>? = null

    @SerializedName("area_info")
    var areaInfo: List<DTOAreaInfo>? = null
}
