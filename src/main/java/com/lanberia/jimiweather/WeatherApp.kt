/*
 * Sets up app-wide routing and ad handling when the process starts. Each onCreate installs the
 * global action router, the service-locator router and a click hook for operation ads. The first
 * onCreate on an instance also registers activity lifecycle callbacks built from a splash
 * placement and strategy. The click hook opens LingQianActivity for the "lingqian" type. The
 * companion builds activity PendingIntents.
 */
package com.lanberia.jimiweather

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanberia.library.ad.config.dto.DTOAdConfig
import com.lanberia.library_weather.wnl.module.qian.LingQianActivity
import shared.modules.ad.core.config.ClickHooks
import shared.modules.ad.core.lifecycle.AdConfigBuilder
import shared.modules.ad.core.lifecycle.AdLifecycleCallbacks
import shared.modules.app.AdStrategy
import shared.modules.app.AppRouter
import shared.modules.app.DefaultRouter
import app.init.BaseApplication
import shared.modules.base.router.ServiceLocator
import app.shared.weather.AppGlobals

class WeatherApp : BaseApplication() {

    /**
     * Guards the lifecycle registration so that repeated onCreate calls on the same instance do
     * not register a second AdLifecycleCallbacks, which would deliver every activity event twice.
     */
    private var initialized = false

    override fun onCreate() {
        super.onCreate()
        // The three assignments run before the guard, so the globals are set again on every
        // onCreate and are in place before any activity starts.
        AppGlobals.actionHandler = AppRouter(this)
        ServiceLocator.router = DefaultRouter()
        ClickHooks.handler = AdClickHandler
        if (!initialized) {
            initialized = true
            val builder =
                AdConfigBuilder()
            builder.placementId = "10020splashHKTW"
            builder.strategy = AdStrategy()
            // The builder is complete at this point. From here on, the callbacks receive lifecycle
            // events for every activity in the process.
            registerActivityLifecycleCallbacks(AdLifecycleCallbacks(builder))
        }
    }

    /**
     * Reports true when it consumed the click. Only the type "lingqian" is handled; any other
     * type, including null, returns false. For example, ("lingqian", "x", null) starts
     * LingQianActivity with arg_code "x".
     */
    private object AdClickHandler :
        Function3<String?, String?, DTOAdConfig.DTOOperationData?, Boolean> {

        override fun invoke(
            type: String?,
            code: String?,
            data: DTOAdConfig.DTOOperationData?
        ): Boolean {
            if ("lingqian" == type) {
                // When there is no application instance, nothing opens, but the click is still
                // reported as handled.
                val context = BaseApplication.instance
                if (context != null) {
                    val intent = Intent(context, LingQianActivity::class.java)
                    if (code != null) intent.putExtra("arg_code", code)
                    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                    // non-Activity context.
                    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                return true
            }
            return false
        }
    }

    companion object {
        @SuppressLint("UnspecifiedImmutableFlag")
        @JvmStatic
        fun createActivityPendingIntent(
            app: WeatherApp,
            context: Context,
            requestCode: Int,
            intent: Intent
        ): PendingIntent {
            // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent with the same
            // requestCode take the new intent's extras instead of creating a second one.
            return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
