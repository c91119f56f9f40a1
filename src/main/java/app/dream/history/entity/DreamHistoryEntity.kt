/*
 * Room entity for one dream search history row: keyed by dreamId, with the searched word and the
 * time used for ordering and trimming.
 */
package app.dream.history.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dream_history")
class DreamHistoryEntity {
    @PrimaryKey
    @ColumnInfo(name = "dream_id")
    var dreamId: Long = 0

    @ColumnInfo(name = "word")
    var word: String = ""

    @ColumnInfo(name = "update_date")
    var updateDate: Long = 0
}
