/*
 * Room database over the single area table at schema version 1, without exported schema files;
 * instance is a volatile holder that starts null.
 */
package com.lanberia.library_weather.weather.city.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lanberia.library_weather.weather.city.db.dao.AreaDao
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

@Database(entities = [AreaEntity::class], version = 1, exportSchema = false)
abstract class AreaDatabase : RoomDatabase() {

    abstract fun areaDao(): AreaDao

    companion object {
        @Volatile
        var instance: AreaDatabase? = null
    }
}
