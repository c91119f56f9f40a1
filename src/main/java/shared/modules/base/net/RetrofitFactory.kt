/*
 * Builds Retrofit service proxies with Gson conversion and RxJava 3 adapters, and posts Call
 * callbacks to the main looper.
 */
package shared.modules.base.net

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    /**
     * 系统属性 weather.api.base 设置时，所有接口改用该地址（本机的替身服务）；回调在主线程
     */
    @JvmStatic
    fun <T> create(service: Class<T>, baseUrl: String): T {
        val url = System.getProperty("weather.api.base") ?: baseUrl
        return Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(service)
    }
}
