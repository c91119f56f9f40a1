/*
 * Gson maps the remote app-config JSON into this object: share URL, notification count and
 * duration, integer feature switches, the tab list and a location duration. Each nested class
 * mirrors one JSON object. SerializedName ties snake_case keys to property names that often
 * differ, for example "apk_url" into shareUrl and "notice" into notificationConfig. Keys missing
 * from the JSON leave the defaults: null for objects and lists, 0 for numbers.
 */
package com.lanberia.library_weather.config.dto

import com.google.gson.annotations.SerializedName
import com.lanberia.library_base.http.data.BaseDTO

class DTOAppConfig : BaseDTO() {
    /**
     * Properties can be renamed freely, but the annotation string must match the server key.
     */
    @SerializedName("apk_url")
    var shareUrl: String? = null
    @SerializedName("notice")
    var notificationConfig: DTONotification? = null
    @SerializedName("switch")
    var switchConfig: DTOSwitch? = null
    @SerializedName("tab")
    var tab: List<DTOTab>? = null
    @SerializedName("location_duration")
    var locationDuration: Long = 0

    class DTONotification : BaseDTO() {
        @SerializedName("notice_number")
        var notificationNumber = 0
        @SerializedName("notice_duration")
        var notificationDuration: Long = 0
    }

    /**
     * Switches are plain Ints, so any switch absent from the JSON stays 0.
     */
    class DTOSwitch : BaseDTO() {
        @SerializedName("user_switch")
        var userSwitch = 0
        @SerializedName("pray_switch")
        var praySwitch = 0
        /**
         * The keys and names cross over here: "buddha_switch" fills prayFoSwitch, while
         * "calendar_buddha_switch" fills foSwitch.
         */
        @SerializedName("buddha_switch")
        var prayFoSwitch = 0
        @SerializedName("calendar_buddha_switch")
        var foSwitch = 0
        @SerializedName("vip_switch")
        var vipSwitch = 0
        @SerializedName("compass_switch")
        var compassSwitch = 0
        @SerializedName("dream_switch")
        var dreamSwitch = 0
    }

    class DTOTab : BaseDTO() {
        /**
         * type is a plain String, so values outside the constants below still deserialize
         * unchanged.
         */
        @SerializedName("type")
        var type: String? = null

        companion object {
            const val TAB_ALMANAC = "almanac"
            const val TAB_CALENDAR = "calendar"
            const val TAB_CHOOSE_DAY = "choose_day"
            const val TAB_CONSTELLATION = "constellation"
            const val TAB_PRAY = "pray"
            const val TAB_MY = "my"
            const val TAB_WEATHER = "weather"
            const val TAB_FIFTEEN = "fifteen"
            const val TAB_FORTY = "forty"
            const val TAB_AQI = "aqi"
            const val TAB_RL_CALENDAR = "rl_calendar"
            const val TAB_RL_ALMANAC = "rl_almanac"
            const val TAB_RL_MY = "rl_my"
            const val TAB_RL_WEATHER = "rl_weather"
        }
    }
}
