/*
 * Gson model of one entry in the cached id-to-config map: ids, splash source, operation-ad
 * payload, and image ads tied to calendar dates through Item.
 */
package shared.modules.ad.core.config

import com.google.gson.annotations.SerializedName
import com.lanberia.library.ad.config.dto.DTOAdConfig

class AdPlace {
    @SerializedName("ad_id")
    var adId: String? = null

    /** 开屏广告的来源："mimo" 应用自己的 Mimo 开屏（广告位 up_id），"operation" 运营开屏（operation），"csj" 穿山甲、"ks" 快手（带摇一摇）；其余为 SDK 广告 */
    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("up_id")
    var upId: String? = null

    @SerializedName("operation")
    var operation: DTOAdConfig.DTOOperationData? = null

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
