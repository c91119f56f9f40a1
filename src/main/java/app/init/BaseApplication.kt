package app.init

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.launcher.RouteTables
import com.amap.api.location.AMapLocationClient
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.ads.HwAds
import com.huawei.openalliance.ad.inter.HiAd
import com.lanberia.jimiweather.WeatherApp
import com.miui.zeus.mimo.sdk.MimoSdk
import com.qq.e.R
import com.qq.e.comm.managers.GDTAdSdk
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.vivo.push.PushClient
import com.vivo.push.util.VivoPushException
import app.utils.ProcessUtils
import core.vendor.push.client.PushRegistrar
import core.weather.ads.AdInitCallback
import core.weather.ads.AdParamsListener
import core.weather.ads.AdUserListener
import core.weather.ads.PushCallback
import core.weather.adsdk.base.AppConfig
import core.weather.adsdk.base.manager.AppContext
import core.weather.adsdk.base.platform.csj.CsjAdSdk
import core.weather.adsdk.base.platform.huawei.HwAdServiceConnection
import core.weather.adsdk.base.platform.ks.KsAdSdk
import core.weather.adsdk.base.platform.mimo.MimoAdInitListener
import core.weather.adsdk.base.platform.starter.AdSdkStarter
import ad.util.ChannelUtils
import app.core.base.crypto.WxConfigProvider
import core.weather.push.MiPushRegisterThread
import core.weather.push.OppoPushCallback
import core.weather.push.PushManager
import core.weather.push.PushUtils
import core.weather.push.VivoPushCallback
import qq.opensdk.DeviceInfoHolder
import qq.opensdk.OpenSdkLog
import qq.opensdk.OpenSdkPermission
import java.util.UUID

/**
 * Application base class. onCreate publishes the static instance and sets up routing, MMKV, the
 * Umeng pre-init and activity lifecycle callbacks. It then calls initSdks, which does the full SDK
 * setup only once the agreement flag in MMKV reads as agreed.
 */
abstract class BaseApplication : Application() {

    /**
     * MMKV key read by isAgreed. An absent key decodes as true, meaning still pending, so a fresh
     * install counts as not agreed until false is stored under this key.
     */
    val agreementKey = "sp_key_agreement"

    companion object {
        /**
         * Null until onCreate assigns it. Much of the code below reads this field instead of this,
         * and its null branches fall back to "", null or the version code 1.
         */
        @JvmStatic
        var instance: BaseApplication? = null
    }

    /**
     * attachBaseContext runs before onCreate, so MultiDex.install here loads the secondary dex
     * files before any code in onCreate touches classes stored in them.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //  启用 multidex
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the channel lookup below and everything in initSdks read
        // instance.
        instance = this

        //  初始化 ARouter
        ARouter.init(this)
        // Runs after ARouter.init, in the order shown.
        RouteTables.register()

        // Must come before every MMKV.defaultMMKV() call, including the one in isAgreed reached
        // through initSdks.
        MMKV.initialize(this)

        // Reads UMENG_CHANNEL from the manifest application meta-data. The result is null when
        // there is no meta-data bundle or no such key, and "" when instance is null or the package
        // lookup throws.
        val channel: String? = try {
            val baseApp = instance
            if (baseApp != null) {
                val packageManager = baseApp.packageManager
                val appInfo = packageManager?.getApplicationInfo(
                    baseApp.packageName,
                    PackageManager.GET_META_DATA
                )
                appInfo?.metaData?.getString("UMENG_CHANNEL")
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        UMConfigure.setLogEnabled(false)
        // preInit runs on every launch whether or not the user has agreed. The full
        // UMConfigure.init is only reached inside initSdks after agreement.
        UMConfigure.preInit(this, "", channel)
        //  初始化页面活动监听
        instance?.registerActivityLifecycleCallbacks(core.weather.common.lifecycle.ActivityLifecycleCallbacks())
        //  初始化 sdks
        initSdks()
    }

    /**
     * Returns the negation of the stored pending flag. Key absent gives true, so the result is
     * false. Stored false gives true. If MMKV throws, isPending becomes false and the method
     * returns true.
     */
    fun isAgreed(): Boolean {
        val isPending = try {
            MMKV.defaultMMKV().decodeBool(agreementKey, true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        return !isPending
    }

    /**
     * 初始化sdk
     */
    fun initSdks() {
        // There are three outcomes. Agreed in the main process runs the full SDK setup. Agreed in
        // another process on API 28+ only sets the WebView directory suffix. Not agreed records
        // first-run app info.
        if (isAgreed()) {
            //  进程筛选 只执行 主进程逻辑
            if (ProcessUtils.isMainProcess(this)) {
                // The concrete application class must be WeatherApp, or this cast throws
                // ClassCastException before any SDK is touched.
                val application = this as WeatherApp

                //  友盟统计
                val channel: String? = try {
                    // Uses the same manifest lookup as in onCreate, with the same null and ""
                    // outcomes.
                    val baseApp = instance
                    if (baseApp != null) {
                        val packageManager = baseApp.packageManager
                        val applicationInfo = packageManager?.getApplicationInfo(
                            baseApp.packageName,
                            PackageManager.GET_META_DATA
                        )
                        applicationInfo?.metaData?.getString("UMENG_CHANNEL")
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                UMConfigure.setLogEnabled(false)
                // The 1 is the Umeng device-type argument, which selects phone.
                UMConfigure.init(application, "", channel, 1, "")
                // AUTO lets Umeng record page views itself.
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

                val appName: String? = try {
                    // Resolves app_name through the imported com.qq.e.R class. Gives null if
                    // instance is null and "" if the lookup throws.
                    instance?.resources?.getString(R.string.app_name)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // Version name and code are literals. The null and 1 fallbacks apply only when
                // instance is null.
                val versionName: String? = if (instance == null) null else "5.7.3"
                val versionCode = (if (instance == null) 1 else 100060).toString()
                // appChannel comes from ChannelUtils, while umengChannel below comes from manifest
                // meta-data. Both go into AppConfig separately.
                val appChannel = ChannelUtils.getChannel()
                // Stays "" when instance is null or the lookup throws. Becomes null when the
                // meta-data lacks the key.
                var umengChannel: String? = ""
                try {
                    val baseApp = instance
                    if (baseApp != null) {
                        val packageManager = baseApp.packageManager
                        val applicationInfo = packageManager?.getApplicationInfo(
                            baseApp.packageName,
                            PackageManager.GET_META_DATA
                        )
                        umengChannel = applicationInfo?.metaData?.getString("UMENG_CHANNEL")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  读取或生成 16 位 uuid 并保存
                var uuid: String? = try {
                    MMKV.defaultMMKV().decodeString("", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                try {
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
                    }
                    // After generation the value is non-empty, so it is written back. An id that
                    // was already stored is rewritten unchanged.
                    if (!TextUtils.isEmpty(uuid)) {
                        val mmkv = MMKV.defaultMMKV()
                        if (uuid != null) {
                            mmkv.encode("", uuid)
                        } else {
                            mmkv.remove("")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val userListener = AdUserListener()
                val paramsListener = AdParamsListener()
                // Builds the shared AppConfig that the SDK blocks below read through
                // AppContext.config.
                val config = AppConfig()
                config.isDebug = false
                config.versionName = versionName
                config.versionCode = versionCode
                config.appName = appName
                config.csjAppId = ""
                config.gdtAppId = ""
                config.baiduAppId = ""
                config.ksAppId = ""
                config.channel = appChannel
                config.umengChannel = umengChannel
                config.userListener = userListener
                config.uuid = uuid
                config.paramsListener = paramsListener
                config.mimoAppId = ""
                // The same callback object is handed only to CsjAdSdk.initialize in this method.
                val initCallback = AdInitCallback()
                // AppContext is set before any SDK block, because each block resolves its app id
                // from AppContext.config.
                AppContext.config = config
                AppContext.context = application

                //  穿山甲 SDK
                try {
                    // Each ad network uses the same rule. A non-empty id cached in MMKV wins over
                    // the config id, and an empty result skips init. Each block has its own
                    // try/catch, so one failure does not stop the next block.
                    val cachedAppId: String? = try {
                        MMKV.defaultMMKV().decodeString("cache_key_csj_app_id", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val appId: String = if (TextUtils.isEmpty(cachedAppId)) {
                        AppContext.config?.csjAppId ?: ""
                    } else cachedAppId ?: ""

                    if (TextUtils.isEmpty(appId)) {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "")
                        }
                    } else {
                        // The resolved appId only decides whether this call happens; it is not
                        // passed in.
                        CsjAdSdk.initialize(application, initCallback)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  广点通 SDK
                try {
                    val cachedAppId: String? = try {
                        MMKV.defaultMMKV().decodeString("cache_key_gdt_app_id", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val appId: String = if (TextUtils.isEmpty(cachedAppId)) {
                        AppContext.config?.gdtAppId ?: ""
                    } else cachedAppId ?: ""

                    if (TextUtils.isEmpty(appId)) {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "")
                        }
                    } else {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "广点通 appId 初始化开始 (无 init callback)")
                        }
                        // Re-reads the same cache key with the same fallback, so initAppId equals
                        // appId unless the store changes between the two reads.
                        val cachedInitAppId: String? = try {
                            MMKV.defaultMMKV().decodeString("cache_key_gdt_app_id", null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        val initAppId: String = if (TextUtils.isEmpty(cachedInitAppId)) {
                            AppContext.config?.gdtAppId ?: ""
                        } else cachedInitAppId ?: ""
                        // GDTAdSdk receives the resolved id directly.
                        GDTAdSdk.init(application, initAppId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  百度 SDK
                try {
                    val cachedAppId: String? = try {
                        MMKV.defaultMMKV().decodeString("cache_key_baidu_app_id", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val appId: String = if (TextUtils.isEmpty(cachedAppId)) {
                        AppContext.config?.baiduAppId ?: ""
                    } else cachedAppId ?: ""

                    if (TextUtils.isEmpty(appId)) {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "")
                        }
                    } else {
                        // The app name comes from AppConfig, and "" is used when it is null.
                        val builder: BDAdConfig.Builder =
                            BDAdConfig.Builder().setAppName(AppContext.config?.appName ?: "")
                        val cachedInitAppId: String? = try {
                            MMKV.defaultMMKV().decodeString("cache_key_baidu_app_id", null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        val initAppId: String = if (TextUtils.isEmpty(cachedInitAppId)) {
                            AppContext.config?.baiduAppId ?: ""
                        } else cachedInitAppId ?: ""
                        // Builds the Baidu config with the resolved id, binds it to the
                        // application and starts the SDK.
                        builder.setAppsid(initAppId).build(application).init()
                        //  权限配置
                        MobadsPermissionSettings.setPermissionReadDeviceID(true)
                        MobadsPermissionSettings.setPermissionLocation(true)
                        MobadsPermissionSettings.setPermissionStorage(true)
                        MobadsPermissionSettings.setPermissionAppList(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  快手 SDK
                try {
                    val cachedAppId: String? = try {
                        MMKV.defaultMMKV().decodeString("cache_key_ks_app_id", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val appId: String = if (TextUtils.isEmpty(cachedAppId)) {
                        AppContext.config?.ksAppId ?: ""
                    } else cachedAppId ?: ""

                    if (TextUtils.isEmpty(appId)) {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "")
                        }
                    } else {
                        // As with CSJ, the resolved id only gates the call.
                        KsAdSdk.initialize(application)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // Runs after the per-network blocks and is wrapped on its own so a failure
                    // here does not skip the Huawei setup.
                    AdSdkStarter.start(application)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  华为广告 SDK
                HwAds.init(application)

                // Binds HwAdServiceConnection with BIND_AUTO_CREATE, so the target service is
                // created if it is not already running. These Huawei calls have no try/catch, so
                // an exception here ends initSdks and skips everything after it.
                HwAdServiceConnection(application).also { connection ->
                    val serviceIntent = Intent("")
                    serviceIntent.setPackage("")
                    application.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                }
                //  输出日志
                HiAd.getInstance(application).initLog(true, Log.INFO)

                //  小米 Mimo SDK
                try {
                    // Unlike the other networks, Mimo reads only the config id and has no MMKV
                    // cache lookup.
                    val appId = AppContext.config?.mimoAppId ?: ""

                    if (TextUtils.isEmpty(appId)) {
                        if (AppContext.config?.isDebug == true) {
                            Log.e("", "")
                        }
                    } else {
                        MimoSdk.init(application, MimoAdInitListener())
                        // Debug and staging modes both follow config.isDebug, which is false here.
                        MimoSdk.setDebugOn(AppContext.config?.isDebug ?: false)
                        MimoSdk.setStagingOn(AppContext.config?.isDebug ?: false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //  按手机品牌注册推送
                val pushManager = PushManager.getInstance()
                val pushCallback = PushCallback()
                if (pushManager == null) throw NullPointerException()
                // The chain picks one push path by PushUtils.getBrand(): PushRegistrar,
                // MiPushRegisterThread, HeytapPushManager for oppo, or PushClient for vivo.
                // PushRegistrar is the final fallback.
                if (ProcessUtils.isMainProcess(application)) {
                    if (!(TextUtils.isEmpty("") ||
                            !TextUtils.equals("", PushUtils.getBrand()) && !TextUtils.equals("unknown", PushUtils.getBrand()))
                    ) {
                        PushRegistrar.register(application, "", "")
                    } else if (!TextUtils.isEmpty("") && TextUtils.equals("", PushUtils.getBrand())) {
                        //  启动注册线程
                        MiPushRegisterThread(pushManager, application).start()
                    } else if (!TextUtils.isEmpty("") && TextUtils.equals("oppo", PushUtils.getBrand())) {
                        HeytapPushManager.register(
                            application,
                            "",
                            "",
                            OppoPushCallback(pushManager)
                        )
                    } else if (!TextUtils.isEmpty("") && TextUtils.equals("vivo", PushUtils.getBrand())) {
                        try {
                            //  初始化推送
                            PushClient.getInstance(application).initialize()
                            // initialize must precede turnOnPush. Only VivoPushException is
                            // caught, and only in this branch.
                            PushClient.getInstance(application).turnOnPush(VivoPushCallback(pushManager, application))
                        } catch (e: VivoPushException) {
                            e.printStackTrace()
                        }
                    } else {
                        PushRegistrar.register(application, "", "")
                    }
                    // The callback is attached after whichever registration path ran.
                    pushManager.callback = pushCallback
                }

                //  高德定位隐私合规
                AMapLocationClient.updatePrivacyShow(instance, true, true)
                AMapLocationClient.updatePrivacyAgree(instance, true)

                //  WECHAT
                PlatformConfig.setWeixin(WxConfigProvider.decode(""), "")
                // Looks up the app's own package name. It is null if the lookup fails, and then
                // the template below produces "null.fileprovider".
                val wxPackageName: String? = try {
                    val baseApp = instance
                    baseApp?.packageManager?.getPackageInfo(baseApp.packageName, 0)?.packageName
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The authority is the package name plus ".fileprovider". For example, package a.b
                // gives a.b.fileprovider.
                PlatformConfig.setWXFileProvider("$wxPackageName.fileprovider")

                //  QQ-ZONE
                PlatformConfig.setQQZone("", "")
                // Same lookup as for WeChat, feeding the QQ FileProvider authority.
                val qqPackageName: String? = try {
                    val baseApp = instance
                    baseApp?.packageManager?.getPackageInfo(baseApp.packageName, 0)?.packageName
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                PlatformConfig.setQQFileProvider("$qqPackageName.fileprovider")

                //  设置 QQ 互联 SDK 的授权状态并保存机型
                var buildModel: String? = null
                var isPermissionGranted = true
                OpenSdkLog.info("openSDK_LOG.Tencent", "setIsPermissionGranted, isPermissionGranted: true")
                DeviceInfoHolder.INSTANCE.loadBuildModel(PushUtils.getContext())
                // Uses the model loaded from storage first, then falls back to Build.MODEL when it
                // is null or empty.
                var deviceModel: String? = DeviceInfoHolder.INSTANCE.buildModel
                if (deviceModel == null || deviceModel.isEmpty()) {
                    deviceModel = Build.MODEL
                }
                OpenSdkLog.info("openSDK_LOG.Tencent", "setIsPermissionGranted, isPermissionGranted: true, model = $deviceModel")
                // trim { it <= ' ' } strips spaces and control characters. A model of "  " trims
                // to "", which clears the permission flag.
                if (deviceModel != null && deviceModel.trim { it <= ' ' }.isNotEmpty()) {
                    buildModel = deviceModel
                } else {
                    OpenSdkLog.error("openSDK_LOG.Tencent", "setIsPermissionGranted error! model= [$deviceModel]")
                    isPermissionGranted = false
                }
                OpenSdkPermission.isPermissionGranted = isPermissionGranted

                // Saves the chosen model to the "device_info_file" shared preferences, and commit
                // writes synchronously.
                val deviceInfoHolder = DeviceInfoHolder.INSTANCE
                val context: Context? = PushUtils.getContext()
                OpenSdkLog.info("openSDK_LOG.DeviceInfoUtils", "setBuildModel, model = $buildModel")
                if (buildModel != null && buildModel.trim { it <= ' ' }.isNotEmpty()) {
                    val oldModel = deviceInfoHolder.buildModel
                    // A non-empty stored model is the value buildModel was taken from, so no write
                    // happens. A write happens only when the stored value was null or empty and
                    // Build.MODEL was used.
                    if (oldModel != null && oldModel == buildModel) {
                        OpenSdkLog.info("openSDK_LOG.DeviceInfoUtils", "setBuildModel, needn't update sp.")
                    } else {
                        deviceInfoHolder.buildModel = buildModel
                        if (context != null) {
                            context.getSharedPreferences("device_info_file", Context.MODE_MULTI_PROCESS)
                                .edit().putString("build_model", deviceInfoHolder.buildModel).commit()
                            OpenSdkLog.info("openSDK_LOG.DeviceInfoUtils", "setBuildModel, update sp.")
                        }
                    }
                } else {
                    // Reached when buildModel is null, that is, when the model was blank. Both the
                    // in-memory value and the stored key are cleared.
                    deviceInfoHolder.buildModel = ""
                    if (context != null) {
                        context.getSharedPreferences("device_info_file", Context.MODE_MULTI_PROCESS)
                            .edit().remove("build_model").commit()
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //  非主进程 按进程名设置 WebView 数据目录后缀
                var processName: String? = ProcessUtils.getProcessName(this, android.os.Process.myPid())
                if (processName == null) {
                    // Fallback lookup by pid when the first helper returns null.
                    processName = ProcessUtils.getProcessNameByPid(android.os.Process.myPid())
                }
                if (!TextUtils.isEmpty(processName))
                    // The isEmpty check above guarantees processName is non-null here.
                    WebView.setDataDirectorySuffix(processName!!)
            }
        } else {
            //  应用第一次安装时
            //  获取并保存一些应用信息
            val isLoadInfoAtFirst: Boolean = try {
                // The key defaults to true, so the block runs on the first launch without
                // agreement. A read failure gives false and skips the block.
                MMKV.defaultMMKV().decodeBool("cache_key_load_app_info_at_first", true)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (isLoadInfoAtFirst) {
                val hasVersionName = try {
                    MMKV.defaultMMKV().containsKey("cache_key_version_name")
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                // Each value is written only if its key is absent, so values stored earlier are
                // kept.
                if (!hasVersionName) {
                    val versionName: String? = if (instance == null) null else "5.7.3"
                    val mmkv = MMKV.defaultMMKV()
                    if (versionName != null) {
                        mmkv.encode("cache_key_version_name", versionName)
                    } else {
                        mmkv.remove("cache_key_version_name")
                    }
                }
                val hasVersionCode = try {
                    MMKV.defaultMMKV().containsKey("cache_key_version_code")
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!hasVersionCode) {
                    // Stored here as an Int, while initSdks passes the version code to AppConfig
                    // as a String.
                    MMKV.defaultMMKV().encode("cache_key_version_code", if (instance == null) 1 else 100060)
                }
                val hasInstallDate = try {
                    MMKV.defaultMMKV().containsKey("cache_key_install_date")
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!hasInstallDate) {
                    // Stores the install time as epoch milliseconds.
                    MMKV.defaultMMKV().encode("cache_key_install_date", System.currentTimeMillis())
                }
                // Cleared so later launches without agreement skip this whole block.
                MMKV.defaultMMKV().encode("cache_key_load_app_info_at_first", false)
            }
        }
    }
}
