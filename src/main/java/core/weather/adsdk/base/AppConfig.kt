package core.weather.adsdk.base

import core.weather.ads.AdParamsListener
import core.weather.ads.AdUserListener

/**
 * What the ad SDK wrappers read: app info, channel, the platforms' app ids and the listeners.
 */
class AppConfig {
    var isDebug: Boolean = false
    var versionName: String? = null
    var versionCode: String? = null
    var appName: String? = null
    var csjAppId: String? = null
    var gdtAppId: String? = null
    var baiduAppId: String? = null
    var ksAppId: String? = null
    var mimoAppId: String? = null
    var channel: String? = null
    var umengChannel: String? = null
    var userListener: AdUserListener? = null
    var paramsListener: AdParamsListener? = null
    var uuid: String? = null
}
