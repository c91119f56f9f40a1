/*
 * Checks that DreamHistoryCallback.onCreate leaves dream_history capped. The test builds a real
 * SQLite file through the framework open helper, creates the table itself and then passes the same
 * database to the callback. After sixty inserts it reads back the row count and the oldest
 * update_date.
 */
package app.dream.history.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DreamHistoryCallbackTest {

    @Test
    fun triggerDropsTheOldestRowsPastFifty() {
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name("dream_history.db")
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE dream_history (dream_id INTEGER PRIMARY KEY, word TEXT, update_date INTEGER)")
                    // Runs after the CREATE TABLE above, so whatever the callback defines on
                    // dream_history has a table to attach to.
                    DreamHistoryCallback().onCreate(db)
                }

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            })
            .build()
        val db = FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase

        for (i in 1..60) {
            db.execSQL("INSERT INTO dream_history VALUES (?, ?, ?)", arrayOf<Any>(i, "梦$i", i * 1000L))
        }

        db.query("SELECT count(*), min(update_date) FROM dream_history").use {
            it.moveToFirst()
            // Rows 10 to 60 remain: that is 51 rows, and row 10's update_date is 10 * 1000 =
            // 10000. So the nine oldest inserts were removed.
            assertEquals(51, it.getInt(0))
            assertEquals(10_000L, it.getLong(1))
        }
        db.close()
    }
}
