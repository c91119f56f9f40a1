/*
 * Runs two fixed lists of startup initializers, each filtered by isEnabled. The first list is
 * wrapped in ApplicationInitTask and run in sequence. The second is wrapped in SdkInitTask and
 * handed to AdExecutors.
 */
package app.modules.base.init

import android.app.Application
import ad.util.AdExecutors
import app.init.BaseApplication
import app.sdk.init.AppGlobalInitializer
import app.sdk.init.ApplicationInitTask
import app.sdk.init.CoreSdkInitializer
import app.sdk.init.DebugSwitchInitializer
import app.sdk.init.LandingPageInitializer
import app.sdk.init.LifecycleSdkInitializer
import app.sdk.init.ResourceCacheInitializer
import app.sdk.init.SdkInitTask

/**
 * 启动项：每个 Application 只跑一次，只跑 isEnabled 的项。应用级的项（Activity 生命周期、调试开关、
 * 全局 Context）当场运行；SDK 的项（资源缓存、上报、落地页）排到主线程稍后运行
 */
object StartupTasks {

    private var startedFor: Application? = null

    fun run() {
        // Without an application instance nothing is recorded, so a later call can still start the
        // tasks.
        val app = BaseApplication.instance ?: return
        // Compared by identity, so repeat calls for the same Application return at once.
        if (startedFor === app) return
        startedFor = app
        listOf(LifecycleSdkInitializer(), DebugSwitchInitializer(), AppGlobalInitializer())
            .filter { it.isEnabled }
            .forEach { ApplicationInitTask(it, app).run() }
        listOf(ResourceCacheInitializer(), CoreSdkInitializer(), LandingPageInitializer())
            .filter { it.isEnabled }
            .forEach { AdExecutors.execute(SdkInitTask(it, app)) }
    }
}
