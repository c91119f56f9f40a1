package core.weather.ads

/**
 * User hook handed to the ad SDKs through AppConfig.userListener.
 */
open class AdUserListener
