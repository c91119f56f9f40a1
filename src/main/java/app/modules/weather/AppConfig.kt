/*
 * A global mutable flag, true by default, read here by NotificationView.
 */
package app.modules.weather

/**
 * 天气版
 */
object AppConfig {
    @JvmField
    var is_weather_app = true
}
