/*
 * Lets Room store Date values as text in the form yyyy-MM-dd HH:mm:ss.SSS. SQLite's date() can
 * read that form, which the menstruation day queries rely on.
 */
package app.menstruation.converter

import androidx.room.TypeConverter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class DateTimeConverter {

    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    @TypeConverter
    fun toDate(dateTime: String): Date? {
        return try {
            // A string that does not parse gives null instead of throwing. Parsing and formatting
            // use the default time zone.
            dateFormat.parse(dateTime)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @TypeConverter
    fun fromDate(date: Date?): String? = date?.let { dateFormat.format(it) }
}
