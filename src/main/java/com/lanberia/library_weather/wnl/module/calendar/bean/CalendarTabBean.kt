/*
 * Nested holders whose nullable fields start as null. pray groups lists of category names and
 * module names, and history holds year-and-title entries plus a moreUrl string.
 * CalendarFestivalBean and Constellation declare no members.
 */
package com.lanberia.library_weather.wnl.module.calendar.bean

/**
 * 日历页卡片的服务端数据（calendar/tab）：祈福的分类与模块，历史上的今天
 */
class CalendarTabBean {

    var pray: DTOPray? = null

    var history: DTOHistory? = null

    class DTOPray {
        var category: List<DTOCategory>? = null
        var moduleList: List<DTOModule>? = null
    }

    class DTOCategory {
        var name: String? = null
    }

    class DTOModule {
        var name: String? = null
    }

    class CalendarFestivalBean

    class Constellation

    class DTOHistory {
        var historyDay: List<DTOHistoryDay>? = null
        var moreUrl: String? = null
    }

    class DTOHistoryDay {
        var year: String? = null
        var title: String? = null
    }
}
