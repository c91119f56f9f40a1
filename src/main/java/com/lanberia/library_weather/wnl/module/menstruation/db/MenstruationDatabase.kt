/*
 * Room database holding menstruation start records through a single DAO. Its companion instance is
 * a mutable holder that may be null, and nothing in this class creates it.
 */
package com.lanberia.library_weather.wnl.module.menstruation.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.menstruation.dao.MenstruationDao
import app.menstruation.entity.MenstruationEntity

/**
 * 经期数据库（menstruation）：经期开始记录
 */
@Database(entities = [MenstruationEntity::class], version = 1, exportSchema = false)
abstract class MenstruationDatabase : RoomDatabase() {

    abstract fun menstruationDao(): MenstruationDao

    companion object {
        var instance: MenstruationDatabase? = null
    }
}
