/*
 * Caps the dream history at 50 rows with a SQLite trigger that is created when Room first creates
 * the database.
 */
package app.dream.history.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 解梦历史记录触发器
 */
class DreamHistoryCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        val maxSize = 50
        // The trigger fires after each insert that leaves more than maxSize rows. It deletes the
        // count minus maxSize rows with the oldest update_date; with 51 rows it removes one.
        // Deletion matches by update_date value, so rows sharing that value with a selected one go
        // too.
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS delete_till_100 INSERT ON " + "dream_history" +
                    " WHEN (select count(*) from " + "dream_history" + ")>" +
                    maxSize +
                    " BEGIN " + " DELETE FROM " + "dream_history" + " WHERE " + "dream_history" +
                    "." + "update_date" + " IN " + " (SELECT " +
                    "dream_history" + "." + "update_date" + " FROM " +
                    "dream_history" + " ORDER BY " + "dream_history" +
                    "." + "update_date" + " limit (select count(*) -" +
                    maxSize + " from " + "dream_history" + " )); END;"
        )
    }
}
