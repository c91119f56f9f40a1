/*
 * Singleton fed by OnConfigLoaded and OnConfigError. Saving overwrites the whole cached JSON each
 * time, while an error writes nothing and only logs a warning with the message.
 */
package shared.modules.weather.ui.home.splash.config

import android.util.Log
import app.modules.base.json.JsonUtils
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.tencent.mmkv.MMKV

/**
 * 启动页拉取的应用配置：成功时缓存到 cache_key_app_config（DTOAppConfig 的 JSON），失败时保留上次的缓存
 */
class SplashRepository private constructor() {

    fun saveConfig(config: DTOAppConfig) {
        MMKV.defaultMMKV().encode(KEY_APP_CONFIG, JsonUtils.toJson(config))
    }

    fun onConfigError(message: String?) {
        Log.w(TAG, "app config not loaded, keeping the cached one: $message")
    }

    companion object {
        private const val TAG = "SplashRepository"
        const val KEY_APP_CONFIG = "cache_key_app_config"
        /**
         * Created eagerly with the companion; the private constructor makes this the only
         * instance.
         */
        private val instance = SplashRepository()

        @JvmStatic
        fun getInstance(): SplashRepository = instance
    }
}
