/*
 * Stores a year, month and day as a value key. Two keys are equal exactly when all three fields
 * match, and the hash mixes the fields with multiplier 31 so that equal keys hash alike.
 */
package app.cache.key

class DateKey {
    var year: Int
    var month: Int
    var day: Int

    constructor(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing javaClass means an instance of a subclass is never equal to a plain DateKey.
        if ((null == other) || (javaClass != other.javaClass)) {
            return false
        }
        val key = other as DateKey
        if (year != key.year) {
            return false
        }
        if (month != key.month) {
            return false
        }
        return day == key.day
    }

    override fun hashCode(): Int {
        var result = year
        result = 31 * result + month
        result = 31 * result + day
        return result
    }
}
