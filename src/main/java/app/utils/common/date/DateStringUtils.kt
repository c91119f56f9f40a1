/*
 * Formats a date with the given pattern in the default locale, building a new formatter on every
 * call.
 */
package app.utils.common.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期按格式转文本
 */
object DateStringUtils {

    @JvmStatic
    fun format(pattern: String, date: Date): String? = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
