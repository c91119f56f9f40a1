package lib.core.weather.feature.module.constellation

import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import com.zhpan.bannerview.BannerViewPager
import android.view.View

/**
 * 点星座横幅上的一页：把它移到中间（换页后加载它的运势）
 */
class BannerPageClickListener(val activity: ConstellationTabActivity) : BannerViewPager.OnPageClickListener {

    /**
     * Looks up the banner by id in the activity and sets its inner pager's current item to the
     * tapped position. Loading then follows from the page change, not from this method.
     */
    override fun onPageClick(clickedView: View, position: Int) {
        activity.findViewById<BannerViewPager<String>>(R.id.view_pager_constellation_category).pager.currentItem = position
    }
}
