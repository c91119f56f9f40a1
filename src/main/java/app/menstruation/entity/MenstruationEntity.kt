/*
 * Room entity for one period record, keyed by id. It holds a start time, stored as text through
 * DateTimeConverter, and the number of days the period lasted.
 */
package app.menstruation.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.menstruation.converter.DateTimeConverter
import java.util.Date

@Entity(tableName = "menstruation")
@TypeConverters(DateTimeConverter::class)
class MenstruationEntity {

    @PrimaryKey
    @ColumnInfo(name = "id")
    var recordId: Long? = null

    //创建时间
    @ColumnInfo(name = "create_date")
    var createDate: Date? = null

    //月经持续天数
    @ColumnInfo(name = "duration")
    var duration: Int = 0

}
