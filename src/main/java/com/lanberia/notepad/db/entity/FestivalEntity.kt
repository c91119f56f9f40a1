/*
 * Room row for one anniversary in the festival table, holding its name, its date in milliseconds
 * and an integer type.
 */
package com.lanberia.notepad.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 纪念日
 */
@Entity(tableName = "festival")
class FestivalEntity : BaseNotepadEntity() {
    /**
     * With autoGenerate, an id of 0 counts as unset, and Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "festival_name")
    var festivalName: String = ""

    /** 日期（毫秒） */
    @ColumnInfo(name = "festival_date")
    var festivalDate: Long = 0

    @ColumnInfo(name = "festival_type")
    var festivalType: Int = 0
}
