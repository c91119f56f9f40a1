/*
 * Room database for dream search history, with one entity and its DAO. The companion's instance is
 * a mutable holder that may be null, and DreamActivity skips its history work when it is null.
 */
package com.lanberia.library_weather.wnl.module.dream.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dream.history.dao.DreamHistoryDao
import app.dream.history.entity.DreamHistoryEntity

/**
 * 解梦数据库（dream_db）：搜索历史
 */
@Database(entities = [DreamHistoryEntity::class], version = 1, exportSchema = false)
abstract class FortuneDatabase : RoomDatabase() {

    abstract fun dreamHistoryDao(): DreamHistoryDao

    companion object {
        var instance: FortuneDatabase? = null
    }
}
