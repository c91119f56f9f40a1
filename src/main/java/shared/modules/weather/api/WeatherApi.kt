/*
 * Declares the server endpoints as a Retrofit service interface. They cover city lookup, weather
 * data, app update and configuration, ad placements, and calendar and lifestyle features such as
 * dreams, fortune slips and constellations. Each Kotlin parameter becomes a query parameter in
 * declaration order, and several POST endpoints carry their payload as an encoded query value
 * rather than a body. Responses come wrapped in ApiResponse. When the service is built through
 * RetrofitFactory, Gson converts them. AdAppIdProvider's placement call and the OnConfigLoaded and
 * OnConfigError consumers use these same response types.
 */
package shared.modules.weather.api

import com.blankj.utilcode.util.AppUtils
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.weather.aqi.dto.DTOAqi
import com.lanberia.library_base.update.dto.DTOUpdate
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.city.dto.DTOSelectCity
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.lanberia.library_weather.weather.fifteen.dto.DTOFifteen
import com.lanberia.library_weather.weather.forty.dto.DTOForty
import com.lanberia.library_weather.config.dto.DTOAppConfig
import io.reactivex.rxjava3.core.Observable
import shared.modules.ad.core.config.AdPlace
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import com.lanberia.library_weather.appwidget.dto.DTOWidgetAndNotificationWeather
import retrofit2.http.POST
import com.lanberia.library_weather.wnl.core.dto.DTOFestivalDate
import com.lanberia.library_weather.mine.dto.DTOMessageList
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamCategory
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamDetail
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamSearch
import com.lanberia.library_weather.wnl.module.qian.dto.DTOLingQianPayOrder
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean
import com.lanberia.library_weather.wnl.module.calendar.bean.DTOHolidayList
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockIn
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInConfig
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInHistory
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInRanking
import com.lanberia.library_weather.wnl.module.qian.dto.DTOLingQian
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationCompare
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationQuery
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationTab

/**
 * A Call sends nothing until execute or enqueue and can run only once, which is why
 * AdAppIdProvider checks isExecuted. fetchConfig instead returns an Observable that issues a fresh
 * request for every subscription.
 */
interface WeatherApi {

    @GET("city/select")
    fun selectCity(): Call<ApiResponse<DTOSelectCity>>

    /**
     * Retrofit drops a null areaId from the URL. For example, areaType 2 with no id requests
     * city/children?area_type=2, and with id 110000 it requests
     * city/children?area_type=2&area_id=110000.
     */
    @GET("city/children")
    fun getSelectCity(@Query("area_type") areaType: Int, @Query("area_id") areaId: String?): Call<ApiResponse<List<DTOAreaInfo>>>

    /**
     * Retrofit percent-encodes the keyword, so Chinese input is sent as UTF-8 escapes.
     */
    @GET("city/search")
    fun searchCity(@Query("keyword") keyword: String): Call<ApiResponse<List<DTOAreaInfo>>>

    /**
     * Doubles are written with toString in parameter order: latitude 39.9 and longitude 116.4 give
     * city/locate?lat=39.9&lng=116.4.
     */
    @GET("city/locate")
    fun locateCity(@Query("lat") latitude: Double, @Query("lng") longitude: Double): Call<ApiResponse<DTOAreaInfo>>

    /**
     * When areaId is null the request goes out as plain weather/now with no area_id.
     */
    @GET("weather/now")
    fun weatherNow(@Query("area_id") areaId: String?): Call<ApiResponse<DTOWeather>>

    /**
     * Here areaId is non-null, so area_id is always present; the forty-day and AQI calls below
     * follow the same rule.
     */
    @GET("weather/fifteen")
    fun getFifteenWeather(@Query("area_id") areaId: String): Call<ApiResponse<DTOFifteen>>

    @GET("weather/forty")
    fun getFortyWeather(@Query("area_id") areaId: String): Call<ApiResponse<DTOForty>>

    @GET("weather/aqi")
    fun getAqi(@Query("area_id") areaId: String): Call<ApiResponse<DTOAqi>>

    /** 版本更新检测：带上本机的版本号 */
    @GET("app/update")
    fun checkUpdate(@Query("version") version: String = AppUtils.getAppVersionName()): Call<ApiResponse<DTOUpdate>>

    companion object {
        // Shared slot for a built service, null until assigned;
        // RetrofitFactory.create(WeatherApi::class.java, baseUrl) has the matching signature.
        // Callers must handle the null case.
        var api: WeatherApi? = null
    }

    /** 应用配置（通知引导、功能开关、底部标签） */
    @GET("app/config")
    fun fetchConfig(): Observable<ApiResponse<DTOAppConfig>>

    /** 广告位配置：广告位 id → 配置 */
    @GET("ad/place")
    fun fetchAdPlaceConfig(): Call<ApiResponse<Map<String, AdPlace>>>
    /** 广告位配置：广告位 id → 配置 */

    /** 节日数据：带上本地缓存的版本 */
    @GET("festival/list")
    fun fetchFestivals(@Query("version") version: String?): Call<ApiResponse<DTOFestivalDate>>

    /** 打卡：当前的打卡时段（决定早起、早睡哪个在前） */
    @GET("clock/config")
    fun clockIn(): Call<ApiResponse<DTOClockInConfig>>

    /** 打卡榜：type 1 早起今日，2 早睡今日，3 早起连续，4 早睡连续 */
    @GET("clock/ranking")
    fun getRanking(@Query("type") type: Int): Call<ApiResponse<DTOClockInRanking>>

    /** 在当前打卡时段打卡 */
    @POST("clock/punch")
    fun client(): Call<ApiResponse<DTOClockIn>>

    /** 打卡记录：param 为编码后的 {} 或 {"next_data": 游标} */
    @POST("clock/history")
    fun clockInHistory(@Query("param") param: String): Call<ApiResponse<DTOClockInHistory>>

    /** 设备标识上报：param 为编码后的 {"userId", "userIdType"} */
    @POST("device/report")
    fun reportDeviceId(@Query("param") param: String?): Call<ApiResponse<Any>>

    /** 消息列表：param 为编码后的 {"next_data"}，刷新时为 {} */
    @GET("message/list")
    fun getMessageList(@Query("param") param: String): Call<ApiResponse<DTOMessageList>>

    /** 标记消息已读：-1 为全部 */
    @POST("message/read")
    fun markMessageRead(@Query("message_id") messageId: Long): Call<ApiResponse<Any>>

    /** 解梦：一级分类 */
    @GET("dream/category")
    fun getDreamCategory(): Call<ApiResponse<DTODreamCategory>>

    /** 解梦：某一分类下的梦 */
    @GET("dream/sub_category")
    fun getDreamSubCategory(@Query("category_id") categoryId: Long): Call<ApiResponse<DTODreamCategory>>

    /** 解梦：搜索联想 */
    @GET("dream/search")
    fun searchDream(@Query("keyword") keyword: String): Call<ApiResponse<DTODreamSearch>>

    /** 解梦：详情 */
    @GET("dream/detail")
    fun getDreamDetail(@Query("dream_id") dreamId: String): Call<ApiResponse<DTODreamDetail>>

    /** 下单：data 为编码后的 {"divination_code", "divination_id", "pay_tag", "pay_type"} */
    @POST("pay/order")
    fun createPayOrder(@Query("data") data: String): Call<ApiResponse<DTOLingQianPayOrder>>
    /** 某年的法定节假日安排 */
    @GET("holiday/list")
    fun holidayList(@Query("year") year: Int): Call<ApiResponse<DTOHolidayList>>

    /** 小组件和常驻通知的天气（含语音播报文本）：参数为城市的 convertHttpMap() */
    @GET("weather/widget")
    fun fetchRanking(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<ApiResponse<DTOWidgetAndNotificationWeather>>

    /** 意见反馈 */
    @POST("feedback/submit")
    fun submitFeedback(@Query("content") content: String, @Query("contact") contact: String): Call<ApiResponse<Any>>

    /** 灵签：签号 code 的签文 */
    @GET("qian/detail")
    fun getLingQian(@Query("code") code: String): Call<ApiResponse<DTOLingQian>>
    /** 星座运势：tag 为星座名称 */
    @GET("constellation/fortune")
    fun getConstellationTab(@Query("tag") tag: String?): Call<ApiResponse<DTOConstellationTab>>

    /** 生日（月、日）对应的星座和它的特点 */
    @GET("constellation/query")
    fun getConstellationQuery(@Query("month") month: Int, @Query("day") day: Int): Call<ApiResponse<DTOConstellationQuery>>

    /** 星座配对 */
    @GET("constellation/compare")
    fun getConstellationCompare(@Query("man") man: String?, @Query("woman") woman: String?): Call<ApiResponse<DTOConstellationCompare>>

    /** 日历页卡片：祈福的分类与模块，历史上的今天 */
    @GET("calendar/tab")
    fun getCalendarTab(): Call<ApiResponse<CalendarTabBean>>
}
