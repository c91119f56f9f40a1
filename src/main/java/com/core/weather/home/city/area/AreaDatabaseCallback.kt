package com.core.weather.home.city.area

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 只保留一个定位城市：写入新的定位城市前删除旧的
 */
class AreaDatabaseCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS keep_one_location_city BEFORE INSERT ON `area`" +
                    " WHEN NEW.`location_city` = 1 BEGIN" +
                    " DELETE FROM `area` WHERE `location_city` = 1 AND `area_id` != NEW.`area_id`; END;"
        )
    }
}
