package shared.modules.ad.core.config

import com.google.gson.annotations.SerializedName

class AdPlace {
    @SerializedName("ad_id")
    var adId: String? = null
}
