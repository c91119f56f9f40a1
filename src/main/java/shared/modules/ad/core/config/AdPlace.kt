package shared.modules.ad.core.config

import com.google.gson.annotations.SerializedName

class AdPlace {
    @SerializedName("ad_id")
    var adId: String? = null

    /** 日历格子里的图片广告（按日期） */
    @SerializedName("calendar_ads")
    var calendarAds: List<Item>? = null

    class Item {
        @SerializedName("calendar_image")
        var calendarImage: String? = null

        /** yyyy-MM-dd */
        @SerializedName("ad_calendar_date")
        var adCalendarDate: String? = null
    }
}
