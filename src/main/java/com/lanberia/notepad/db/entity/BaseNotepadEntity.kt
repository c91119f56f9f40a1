/*
 * A status column shared by both note entities. New rows start at 1, which counts as a normal row.
 */
package com.lanberia.notepad.db.entity

import androidx.room.ColumnInfo

/**
 * 记事与纪念日共有的状态：0 草稿，3 已删除，其余为正常
 */
open class BaseNotepadEntity {
    @ColumnInfo(name = "data_status")
    var dataStatus: Int = 1
}
