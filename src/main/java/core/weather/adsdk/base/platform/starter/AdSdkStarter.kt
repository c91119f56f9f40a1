package core.weather.adsdk.base.platform.starter

import android.app.Application
import core.weather.adsdk.base.manager.AppContext

/**
 * Starts the ad layer once per process, after the platform SDKs.
 */
object AdSdkStarter {

    private var started = false

    fun start(application: Application) {
        if (started) return
        started = true
        if (AppContext.context == null) AppContext.context = application
    }
}
