/*
 * Checks that DateTimeConverter.toDate reads the stored text form, with milliseconds, into a
 * local-time Date, which is checked field by field through a Calendar, and returns null for
 * unparseable text rather than throwing.
 */
package app.menstruation.converter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

class DateTimeConverterTest {

    @Test
    fun parsesStoredDatesAndMapsBadTextToNull() {
        val converter = DateTimeConverter()
        val date = Calendar.getInstance().apply { time = converter.toDate("2024-03-05 10:20:00.000")!! }

        assertEquals(2024, date.get(Calendar.YEAR))
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH))
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH))
        assertEquals(10, date.get(Calendar.HOUR_OF_DAY))
        assertNull(converter.toDate("not a date"))
    }
}
