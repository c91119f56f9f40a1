/*
 * Reads feature switches from the app configuration, using the in-memory copy before the cached
 * JSON.
 */
package app.config

import app.modules.base.json.JsonUtils
import com.lanberia.library_weather.config.SwitchEnum
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.tencent.mmkv.MMKV

object SwitchManager {
    /** 服务器下发的应用配置，没有时各处从缓存 cache_key_app_config 读取 */
    @JvmStatic
    var appConfig: DTOAppConfig? = null

    /** 开关为 1 时打开 */
    @JvmStatic
    fun isOpen(switch: SwitchEnum): Boolean {
        // While appConfig is null, the cached JSON is parsed on every call and the result is not
        // stored back.
        val config = appConfig ?: MMKV.defaultMMKV().decodeString("cache_key_app_config", null)?.let {
            JsonUtils.fromJson(it, DTOAppConfig::class.java)
        }
        // With no config or no switch section, every switch counts as closed.
        val switches = config?.switchConfig ?: return false
        return when (switch) {
            SwitchEnum.COMPASS -> switches.compassSwitch == 1
            SwitchEnum.DREAM -> switches.dreamSwitch == 1
        }
    }
}
