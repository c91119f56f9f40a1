/*
 * Room database for notes and anniversaries. get builds it on first use under the name notepad
 * with the application context and caches it in instance. @Synchronized makes concurrent first
 * calls build it only once. BaseApplication.instance must be set before the first call, or the !!
 * throws.
 */
package com.lanberia.notepad.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.init.BaseApplication
import app.notepad.dao.FestivalDao
import app.notepad.dao.NotesDao
import com.lanberia.notepad.db.entity.FestivalEntity
import com.lanberia.notepad.db.entity.NotepadEntity

/**
 * 记事本数据库（notepad）：记事与纪念日
 */
@Database(entities = [FestivalEntity::class, NotepadEntity::class], version = 1, exportSchema = false)
abstract class NotepadDatabase : RoomDatabase() {

    abstract fun festivalDao(): FestivalDao

    abstract fun notesDao(): NotesDao

    companion object {
        var instance: NotepadDatabase? = null

        @JvmStatic
        @Synchronized
        fun get(): NotepadDatabase = instance
            ?: Room.databaseBuilder(BaseApplication.instance!!, NotepadDatabase::class.java, "notepad").build().also { instance = it }
    }
}
