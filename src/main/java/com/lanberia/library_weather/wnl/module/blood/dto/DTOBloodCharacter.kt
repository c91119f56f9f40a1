/*
 * Gson model of a list of tagged items, each holding named text entries that double as label and
 * content for ViewData.Provider.
 */
package com.lanberia.library_weather.wnl.module.blood.dto

import com.lanberia.library_base.http.data.BaseDTO
import com.google.gson.annotations.SerializedName
import com.app.weather.wnl.view.ViewData

class DTOBloodCharacter : BaseDTO() {
  @SerializedName("list")
  var list: List<DTOBloodItem>? = null

  class DTOBloodItem : BaseDTO() {
    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("content")
    var contentList: List<DTOContent>? = null
  }

  class DTOContent : BaseDTO(), ViewData.Provider {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("content")
    var content: String? = null

    override val viewLabel: String?
      get() = name

    override val viewContent: String?
      get() = content
  }
}
