/*
 * Room queries over menstruation records by calendar day. Each takes a yyyy-MM-dd string and
 * compares it as text with date(create_date), so the time part of the stored value is ignored.
 */
package app.menstruation.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.menstruation.entity.MenstruationEntity

@Dao
interface MenstruationDao {

    /**
     * REPLACE overwrites a row that has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: MenstruationEntity)

    @Update
    fun update(entity: MenstruationEntity)

    /**
     * Removes every record whose create_date falls on that day.
     */
    @Query("DELETE FROM `menstruation` WHERE :queryDate = date(`create_date`)")
    fun deleteByDate(queryDate: String)

    /**
     * With several records on one day, the earliest by time is returned; null if there are none.
     */
    @Query("SELECT * FROM `menstruation` WHERE :queryDate = date(`create_date`) ORDER BY create_date ASC LIMIT 1 ")
    fun findOnDate(queryDate: String): MenstruationEntity?

    //大于某个时间，降序查询
    @Query("SELECT * FROM `menstruation` WHERE :queryDate > date(`create_date`) ORDER BY create_date DESC LIMIT 1 ")
    fun findPreviousDate(queryDate: String): MenstruationEntity?

    //小于某个时间，升序查询
    @Query("SELECT * FROM `menstruation` WHERE :queryDate < date(`create_date`) ORDER BY create_date ASC LIMIT 1 ")
    fun findNextDate(queryDate: String): MenstruationEntity?

}
