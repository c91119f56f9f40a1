/*
 * The states a calendar day can have in the cycle; MenstruationMonthView maps these values to the
 * marks it draws in each cell.
 */
package com.lanberia.library_weather.wnl.module.menstruation.helper

/**
 * 一天在经期周期中的状态（日历格子按序号画标记，顺序不可改）
 */
enum class MenstruationDayEnum {
    MENSTRUATION_BEGIN,
    MENSTRUATION,
    MENSTRUATION_END,
    MENSTRUATION_FUTURE,
    EASY,
    OVULATION,
    SAFE_UP,
    SAFE_DOWN
}
