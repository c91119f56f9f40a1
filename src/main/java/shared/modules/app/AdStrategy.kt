package shared.modules.app

/**
 * When the hot-start splash shows: after the app has been in the background at least
 * [minBackgroundMillis] since "cache_key_leave_app_time".
 */
class AdStrategy {

    var minBackgroundMillis: Long = 30_000L

    fun shouldShowSplash(leaveAppTime: Long, now: Long): Boolean {
        return leaveAppTime > 0 && now - leaveAppTime >= minBackgroundMillis
    }
}
