/*
 * Room access to the dream search history table: rows are written one at a time, cleared all at
 * once and observed newest first.
 */
package app.dream.history.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.dream.history.entity.DreamHistoryEntity

@Dao
interface DreamHistoryDao {
    /**
     * A row with an existing dream_id replaces the old one, so a repeated dreamId keeps a single
     * entry carrying the latest word and update_date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: DreamHistoryEntity)
    @Query("DELETE FROM `dream_history`")
    fun deleteAll()
    /**
     * Returns LiveData, so Room runs the query off the main thread and emits again after each
     * change to the table.
     */
    @Query("SELECT * FROM dream_history ORDER BY `update_date` DESC")
    fun loadAll(): LiveData<List<DreamHistoryEntity>>
}
