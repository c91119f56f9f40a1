/*
 * Options for one WeatherAdHelper call: the placement id, the container to fill, and an optional
 * size.
 */
package app.ad

import android.view.ViewGroup

class AdRequest {
    @JvmField
    var adId: String? = null

    @JvmField
    var container: ViewGroup? = null

    /** 指定尺寸的广告宽高（px），0 为不指定 */
    @JvmField
    var width: Float = 0f

    @JvmField
    var height: Float = 0f

    /** 广告铺满容器的宽度 */
    @JvmField
    var fillWidth: Boolean = false
}
