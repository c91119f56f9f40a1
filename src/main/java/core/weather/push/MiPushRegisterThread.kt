package core.weather.push

import android.app.Application

/**
 * Registers Xiaomi push off the main thread. The Xiaomi push SDK is not part of this build, so only
 * the channel is recorded.
 */
class MiPushRegisterThread(
    private val pushManager: PushManager,
    private val application: Application
) : Thread("mi-push-register") {

    override fun run() {
        pushManager.platform = "xiaomi"
    }
}
