/*
 * Gson model of one year's holiday list; every field, including the day counts, arrives as a
 * nullable string.
 */
package com.lanberia.library_weather.wnl.module.calendar.bean

import com.lanberia.library_base.http.data.BaseDTO
import com.google.gson.annotations.SerializedName

class DTOHolidayList : BaseDTO() {
  @SerializedName("year")
  var year: String? = null

  @SerializedName("holidays")
  var holidays: List<DTOHolidayListItem>? = null

  class DTOHolidayListItem : BaseDTO() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("days")
    var days: String? = null

    @SerializedName("week_day")
    var weekDay: String? = null

    /**
     * vacationsDay and vacation come from separate JSON keys and are kept as raw strings with no
     * parsing.
     */
    @SerializedName("vacations_day")
    var vacationsDay: String? = null

    @SerializedName("vacation")
    var vacation: String? = null

    @SerializedName("compensatory_leave")
    var compensatoryLeave: String? = null // 调休工作日
  }
}
