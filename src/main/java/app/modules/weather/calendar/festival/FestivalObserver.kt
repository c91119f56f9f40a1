/*
 * Handles the festival data reply. Only code 0 with a non-null list stores the list as JSON and
 * the version in MMKV's default store. Any other reply leaves the cache as it was.
 */
package app.modules.weather.calendar.festival

import app.modules.base.json.JsonUtils
import com.lanberia.library_weather.wnl.core.dto.DTOFestivalDate
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback

/**
 * 有新版本的节日数据时缓存节日列表和版本
 */
class FestivalObserver : BaseUpdateCallback<DTOFestivalDate>() {
    override fun onSuccess(data: DTOFestivalDate?, code: Int, msg: String?) {
        val festivals = data?.festivals
        if (code == 0 && festivals != null) {
            MMKV.defaultMMKV().encode("cache_key_festival_list", JsonUtils.toJson(festivals))
            MMKV.defaultMMKV().encode("cache_key_festival_version", data.version)
        }
    }
}
