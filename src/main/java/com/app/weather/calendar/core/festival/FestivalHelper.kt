/*
 * Turns the festival calculator's results for a date into DTOs that carry the festival name and
 * the date as yyyy-MM-dd.
 */
package com.app.weather.calendar.core.festival

import com.lanberia.library_weather.wnl.core.dto.DTOFestivalDate
import com.nlf.calendar.Lunar
import shared.app.weather.wnl.festival.calculator.FestivalCalculator
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 某天的节日与节气（与日历格子同一规则）
 */
object FestivalHelper {

    @JvmStatic
    fun getFestivals(date: Calendar, lunar: Lunar?, withOther: Boolean): List<DTOFestivalDate.DTOFestival> {
        // The date is formatted once and shared by every DTO, using the formatter's default zone
        // and locale.
        val day = SimpleDateFormat("yyyy-MM-dd").format(date.time)
        return FestivalCalculator.getFestivals(date, null, withOther).map {
            DTOFestivalDate.DTOFestival().apply {
                this.date = day
                name = it.name
            }
        }
    }
}
