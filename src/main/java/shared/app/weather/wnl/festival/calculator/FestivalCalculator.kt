/*
 * Converts the Calendar to the library's solar and lunar dates and wraps each festival name in a
 * Festival, with solar terms flagged by isJieQi.
 */
package shared.app.weather.wnl.festival.calculator

import com.nlf.calendar.Solar
import shared.lunar.date.LunarDate
import java.util.Calendar

/**
 * 某天的节日：农历节日、公历节日，再是节气
 */
object FestivalCalculator {

    class Festival(val name: String, val isJieQi: Boolean) {
        /** 日历格子里的短名：去掉“节”字（“春节”这样两字的不去） */
        val shortName: String
            get() = if (name.length > 2 && name.endsWith("节")) name.dropLast(1) else name
    }

    /** withOther 为 true 时也列出其他纪念日（如“腊八节”以外的民俗日） */
    @JvmStatic
    fun getFestivals(date: Calendar, lunarDate: LunarDate?, withOther: Boolean): List<Festival> {
        // Calendar months start at zero, hence the +1 before building the solar date.
        val solar = Solar.fromYmd(date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DAY_OF_MONTH])
        val lunar = solar.lunar
        // Other commemorations are added only when withOther is set, and they come after the main
        // lunar and solar festivals.
        val names = lunar.festivals + solar.festivals +
            (if (withOther) lunar.otherFestivals + solar.otherFestivals else emptyList())
        val festivals = names.map { Festival(it, false) }.toMutableList()
        // A solar term is added only when the library returns a non-empty name, and it is always
        // placed last.
        if (lunar.jieQi.isNotEmpty()) festivals.add(Festival(lunar.jieQi, true))
        return festivals
    }
}
