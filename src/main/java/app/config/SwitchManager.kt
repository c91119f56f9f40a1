package app.config

import com.lanberia.library_weather.config.dto.DTOAppConfig

object SwitchManager {
    /** 服务器下发的应用配置，没有时各处从缓存 cache_key_app_config 读取 */
    @JvmStatic
    var appConfig: DTOAppConfig? = null
}
