/*
 * Null-safe helper returning a list's first element, or null when empty.
 */
package app.base.util

object ListUtils {

    /** 第一个元素，空列表为 null */
    @JvmStatic
    fun <T> first(list: List<T>?): T? = list?.firstOrNull()
}
