/*
 * Room access to the area table: blocking writes and lookups plus one observable list.
 */
package com.lanberia.library_weather.weather.city.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

@Dao
interface AreaDao {

    /**
     * A row with the same area_id is replaced whole, createTime included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: AreaEntity)

    /**
     * A row with the same area_id is kept untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIfAbsent(entity: AreaEntity)

    @Update
    fun update(entity: AreaEntity)

    @Delete
    fun delete(entity: AreaEntity)

    /**
     * 已存的定位城市
     */
    @Query("SELECT * FROM `area` WHERE `location_city` = 1 LIMIT 1")
    fun queryFirst(): AreaEntity?

    @Query("SELECT * FROM `area` WHERE `default_city` = 1 LIMIT 1")
    fun queryDefault(): AreaEntity?

    @Query("UPDATE `area` SET `default_city` = CASE WHEN `area_id` = :areaId THEN 1 ELSE 0 END")
    fun setDefault(areaId: String)

    /**
     * 定位城市在前，其余按添加顺序
     */
    @Query("SELECT * FROM `area` ORDER BY `location_city` DESC, `create_time` ASC")
    fun queryAll(): List<AreaEntity>

    /**
     * Same order as queryAll: the location city first, then cities by time added. Room runs the
     * query again and emits a new list whenever the area table changes.
     */
    @Query("SELECT * FROM `area` ORDER BY `location_city` DESC, `create_time` ASC")
    fun loadAll(): LiveData<List<AreaEntity>>
}
