package core.weather.ads

/**
 * Request-parameter hook handed to the ad SDKs through AppConfig.paramsListener.
 */
open class AdParamsListener
