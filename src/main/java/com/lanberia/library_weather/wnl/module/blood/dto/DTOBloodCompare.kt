/*
 * Gson model holding a nullable title and text content, both filled from same-named JSON keys.
 */
package com.lanberia.library_weather.wnl.module.blood.dto

import com.lanberia.library_base.http.data.BaseDTO
import com.google.gson.annotations.SerializedName

class DTOBloodCompare : BaseDTO() {
  @SerializedName("title")
  var title: String? = null

  @SerializedName("content")
  var content: String? = null
}
