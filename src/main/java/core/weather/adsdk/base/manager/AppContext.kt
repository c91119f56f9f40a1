/*
 * Process-wide holder of the ad config and the application; both stay null until something assigns
 * them.
 */
package core.weather.adsdk.base.manager

import android.app.Application
import core.weather.adsdk.base.AppConfig

object AppContext {
    var config: AppConfig? = null
    var context: Application? = null
}
