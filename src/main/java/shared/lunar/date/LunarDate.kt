/*
 * Converts a Date once with com.nlf.calendar and reads the lunar day, the Chinese month and day
 * names, and one merged list of festivals, the solar term (only if non-empty) and favourable
 * activities.
 */
package shared.lunar.date

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.util.Date

/**
 * 日历格子上一天的农历信息
 */
class LunarDate(date: Date) {

    private val lunar: Lunar = Solar.fromDate(date).lunar

    /** 农历日（1 起） */
    val lunarDay: Int
        get() = lunar.day

    /** 当天的节日、节气与宜做的事，供宜忌快捷项比对 */
    fun getFestivalNames(): Collection<String>? =
        lunar.festivals + lunar.solar.festivals + listOf(lunar.jieQi).filter { it.isNotEmpty() } + lunar.dayYi

    /** 农历月名（正、二 … 腊，闰月带“闰”） */
    fun getMonthName(): String? = lunar.monthInChinese

    /** 农历日名（初二、十五 …） */
    fun getLabel(): String? = lunar.dayInChinese
}
