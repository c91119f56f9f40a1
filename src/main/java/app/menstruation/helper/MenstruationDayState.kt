/*
 * Carries calculate's result for one day: the record it used, the future flag, the distance from
 * the earlier record and the day type. getLabel turns the day type into Chinese display text.
 */
package app.menstruation.helper

import app.menstruation.entity.MenstruationEntity
import com.lanberia.library_weather.wnl.module.menstruation.helper.MenstruationDayEnum

/**
 * 日期的月经周期描述
 */
class MenstruationDayState {
    //经期记录
    var record: MenstruationEntity? = null

    //未来
    var future: Boolean = false

    //间隔天数
    var cycleDay: Int = 0

    //状态
    var dayType: MenstruationDayEnum = MenstruationDayEnum.SAFE_UP

    //描述文本
    fun getLabel(): String {
        var label = "月经期"
        // All four menstruation types share the period label. Any enum value not listed here falls
        // to else and gets an empty string.
        when (dayType) {
            MenstruationDayEnum.MENSTRUATION_BEGIN, MenstruationDayEnum.MENSTRUATION,
            MenstruationDayEnum.MENSTRUATION_END, MenstruationDayEnum.MENSTRUATION_FUTURE -> {
                label = "月经期"
            }

            MenstruationDayEnum.EASY -> {
                label = "易孕期（排卵期）"
            }

            MenstruationDayEnum.OVULATION -> {
                label = "排卵日"
            }

            MenstruationDayEnum.SAFE_UP -> {
                label = "怀孕几率上升期"
            }

            MenstruationDayEnum.SAFE_DOWN -> {
                label = "怀孕几率下降期"
            }

            else -> {
                label = ""
            }
        }
        return label
    }

}
