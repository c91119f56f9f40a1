/*
 * Checks DateKey as a map key: equal dates find the same entry, swapped month and day are unequal,
 * and the exact hash value is pinned.
 */
package app.cache.key

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateKeyTest {

    @Test
    fun equalDatesFindTheSameMapEntry() {
        val map = hashMapOf(DateKey(2024, 2, 29) to "leap day")

        assertEquals("leap day", map[DateKey(2024, 2, 29)])
        assertNull(map[DateKey(2024, 3, 29)])
        assertEquals(1026, DateKey(1, 2, 3).hashCode())
        assertNotEquals(DateKey(2024, 1, 2), DateKey(2024, 2, 1))
    }
}
