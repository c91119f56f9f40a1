/*
 * Room entity for the notepad table. title has no ColumnInfo, so its column takes the property
 * name title.
 */
package com.lanberia.notepad.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 记事
 */
@Entity(tableName = "notepad")
class NotepadEntity : BaseNotepadEntity() {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var title: String = ""

    /** 创建时间（毫秒） */
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0
}
