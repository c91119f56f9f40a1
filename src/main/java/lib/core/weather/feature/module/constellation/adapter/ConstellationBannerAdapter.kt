/*
 * Binds one banner page per sign name, showing the sign's icon with its name.
 */
package lib.core.weather.feature.module.constellation.adapter

import android.view.View
import android.widget.TextView
import com.lanberia.library_weather.R
import com.zhpan.bannerview.BaseBannerAdapter
import lib.core.weather.feature.module.constellation.ConstellationHelper

/**
 * 星座横幅的一页：图标 + 名称
 */
class ConstellationBannerAdapter : BaseBannerAdapter<String>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.fortune_item_constellation_banner

    override fun bindData(itemView: View, data: String, position: Int) {
        itemView.findViewById<TextView>(R.id.tv_constellation_name).run {
            text = data
            // Puts the sign's icon above the name using the top compound-drawable slot; unknown
            // names get the fire icon from the helper.
            setCompoundDrawablesWithIntrinsicBounds(0, ConstellationHelper.getConstellationIconResId(data), 0, 0)
        }
    }
}
