/*
 * When the banner changes page, loads the fortune for the sign now at the selected position.
 */
package lib.core.weather.feature.module.constellation

import androidx.viewpager2.widget.ViewPager2
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import com.zhpan.bannerview.BannerViewPager

/**
 * 星座横幅换页：加载新居中星座的运势
 */
class BannerPageChangeCallback(val banner: BannerViewPager<String>) : ViewPager2.OnPageChangeCallback() {

    /**
     * Does nothing unless the banner sits in a ConstellationTabActivity; a position outside the
     * data passes null to loadTab.
     */
    override fun onPageSelected(position: Int) {
        (banner.context as? ConstellationTabActivity)?.loadTab(banner.getData().getOrNull(position))
    }
}
