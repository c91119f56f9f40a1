/*
 * Checks that CalendarCopy.cloneCalendar gives a separate calendar with the same zone and instant:
 * adding a day to the copy leaves the original on the 10th and moves the copy exactly 86,400,000
 * ms later.
 */
package time.calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class CalendarCopyTest {

    @Test
    fun copyKeepsZoneAndInstantAndIsIndependent() {
        val original = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        original.set(2024, Calendar.FEBRUARY, 10, 8, 30, 0)

        val copy = CalendarCopy.cloneCalendar(original)
        copy.add(Calendar.DAY_OF_MONTH, 1)

        assertNotSame(original, copy)
        assertEquals("Asia/Shanghai", copy.timeZone.id)
        assertEquals(10, original.get(Calendar.DAY_OF_MONTH))
        assertEquals(original.timeInMillis + 24 * 3600 * 1000L, copy.timeInMillis)
    }
}
