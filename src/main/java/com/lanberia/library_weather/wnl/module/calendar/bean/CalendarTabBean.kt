package com.lanberia.library_weather.wnl.module.calendar.bean

/**
 * 日历页卡片的服务端数据
 */
class CalendarTabBean {

    class DTOPray

    class CalendarFestivalBean

    class Constellation

    class DTOHistory
}
