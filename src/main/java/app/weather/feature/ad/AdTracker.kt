/*
 * Sends one stats event per call to StatsTracker, with event id ad_page_show and the given page
 * name.
 */
package app.weather.feature.ad

import android.app.Activity
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker

/** 广告页面曝光上报 */
object AdTracker {
    @JvmStatic
    fun track(activity: Activity, page: String) {
        StatsTracker.track(StatsEvent().apply {
            eventId = "ad_page_show"
            pageName = page
        })
    }
}
