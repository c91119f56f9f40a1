/*
 * Gson model for one entry of the city picker, which toAreaEntity turns into a row for the area
 * table.
 */
package com.lanberia.library_weather.weather.city.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import java.io.Serializable

/**
 * 城市选择的一项：省(1)、市(2)、区县(3)；uiType 1 为标题行
 */
class DTOAreaInfo : Serializable {
    @SerializedName("area_id")
    var areaId: String? = null

    @SerializedName("area_type")
    var areaType: Int = 0

    @SerializedName("area_name")
    var areaName: String? = null

    @SerializedName("area_full_name")
    var areaFullName: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("ui_type")
    var uiType: Int = 0

    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    /**
     * A missing areaId is stored as empty, so isValid fails. The type, title and uiType are
     * dropped, and both city flags stay 0.
     */
    fun toAreaEntity(): AreaEntity = AreaEntity().also {
        it.areaId = areaId ?: ""
        it.areaName = areaName
        it.areaFullName = areaFullName
        it.latitude = latitude
        it.longitude = longitude
    }
}
