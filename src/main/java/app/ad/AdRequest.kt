package app.ad

import android.view.ViewGroup

class AdRequest {
    @JvmField
    var adId: String? = null

    @JvmField
    var container: ViewGroup? = null
}
