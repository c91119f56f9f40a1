/*
 * Wraps one shared Gson instance for parsing and serialising.
 */
package app.modules.base.json

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {

    private val gson = Gson()

    /**
     * 解析失败返回 null
     */
    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        // Any exception from Gson is printed and swallowed, so callers only ever see null for bad
        // input.
        e.printStackTrace()
        null
    }

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T? = try {
        // This overload takes a Type, which can describe generic targets such as lists that a
        // Class cannot.
        gson.fromJson<T>(json, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
