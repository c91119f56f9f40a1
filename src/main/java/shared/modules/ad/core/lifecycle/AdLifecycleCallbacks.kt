package shared.modules.ad.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.init.BaseApplication
import app.modules.ad.core.state.AdShowState
import com.lanberia.jimiweather.home.HotSplashActivity
import com.lanberia.jimiweather.home.SplashActivity
import com.tencent.mmkv.MMKV

/**
 * Hot-start splash: counts started activities; when the app comes back to the foreground after the
 * strategy's background time, the splash ad screen opens over the returning activity. Its placement
 * counts as showing from then on (the returning activity resumes before the splash exists) until
 * the splash's ad ends or fails.
 */
class AdLifecycleCallbacks(private val builder: AdConfigBuilder) : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0
    private var inBackground = false

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1 && inBackground) {
            inBackground = false
            if (shouldShowSplash(activity)) {
                AdShowState.showing.add(builder.placementId!!)
                activity.startActivity(Intent(activity, HotSplashActivity::class.java))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
        if (startedCount == 0 && !activity.isChangingConfigurations) {
            inBackground = true
            MMKV.defaultMMKV().encode("cache_key_leave_app_time", System.currentTimeMillis())
        }
    }

    private fun shouldShowSplash(activity: Activity): Boolean {
        if (TextUtils.isEmpty(builder.placementId)) return false
        val strategy = builder.strategy ?: return false
        if (activity is HotSplashActivity || activity is SplashActivity) return false
        val app = activity.application as? BaseApplication ?: return false
        // The agreement key stays true (its default) until the user agrees.
        if (MMKV.defaultMMKV().decodeBool(app.agreementKey, true)) return false
        val leaveAppTime = MMKV.defaultMMKV().decodeLong("cache_key_leave_app_time", 0L)
        return strategy.shouldShowSplash(leaveAppTime, System.currentTimeMillis())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
