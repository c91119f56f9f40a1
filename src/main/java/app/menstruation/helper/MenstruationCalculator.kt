/*
 * Classifies one calendar day against stored period records and cached cycle settings. calculate
 * looks for a record on the queried day, otherwise the nearest records before and after it. It
 * reads cycle and period lengths from MMKV and picks a MenstruationDayEnum from the day's position
 * in the cycle. The position counts from the later record if one exists, else from the earlier. A
 * period check from the earlier record can then override the result. daysBetween gives every
 * distance.
 */
package app.menstruation.helper

import androidx.room.Room
import app.init.BaseApplication
import app.menstruation.entity.MenstruationEntity
import app.util.DateUtils
import com.lanberia.library_weather.wnl.module.menstruation.db.MenstruationDatabase
import com.lanberia.library_weather.wnl.module.menstruation.helper.MenstruationDayEnum
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * 月经周期计算
 */
object MenstruationCalculator {

    /**
     * month is zero-based like Calendar.MONTH. The database is opened lazily and queried on the
     * calling thread.
     */
    fun calculate(
        year: Int,
        month: Int,
        day: Int
    ): MenstruationDayState {
        val state = MenstruationDayState()


        //今天
        val dateToday = Calendar.getInstance()

        //查询日期的状态，默认安全期。
        var dayType = MenstruationDayEnum.SAFE_UP

        //查询的日期
        val dateQuery = Calendar.getInstance()
        // Only the date fields change, so the time of day stays at now; the yyyy-MM-dd string
        // below drops it.
        dateQuery.set(Calendar.YEAR, year)
        dateQuery.set(Calendar.MONTH, month)
        dateQuery.set(Calendar.DAY_OF_MONTH, day)

        //查询日期后还是前？
        val dayDiff = DateUtils.diffDays(dateToday, dateQuery)
        //查询的日期 在 今天之后
        val future = dayDiff > 0
        //查询的日期(yyyy-MM-dd)
        val dateStr = SimpleDateFormat("yyyy-MM-dd").format(
            Date(dateQuery.timeInMillis)
        ) ?: ""

        // The same lazy build repeats before each query. If BaseApplication.instance is null, the
        // instance stays null and the !! below throws NullPointerException.
        if (MenstruationDatabase.instance == null) {
            synchronized(MenstruationDatabase::class.java) {
                if (MenstruationDatabase.instance == null) {
                    MenstruationDatabase.instance =
                        BaseApplication.instance?.let {
                            Room.databaseBuilder(
                                it.applicationContext,
                                MenstruationDatabase::class.java, "menstruation"
                            )
                                .allowMainThreadQueries()
                                .build()
                        }
                }
            }
        }

        // Earliest record created on the queried day. If one exists, the day is a period start and
        // all cycle arithmetic is skipped; record is that day's record and cycleDay stays 0.
        val menstruation = MenstruationDatabase.instance!!
            .menstruationDao()
            .findOnDate(dateStr)

        state.future = future

        if (menstruation != null) {
            dayType = MenstruationDayEnum.MENSTRUATION_BEGIN
            state.record = menstruation
        } else {
            if (MenstruationDatabase.instance == null) {
                synchronized(MenstruationDatabase::class.java) {
                    if (MenstruationDatabase.instance == null) {
                        MenstruationDatabase.instance =
                            BaseApplication.instance?.let {
                                Room.databaseBuilder(
                                    it.applicationContext,
                                    MenstruationDatabase::class.java, "menstruation"
                                )
                                    .allowMainThreadQueries()
                                    .build()
                            }
                    }
                }
            }
            // Latest record whose day is strictly before the queried day.
            val startMenstruation = MenstruationDatabase.instance!!
                .menstruationDao()
                .findPreviousDate(dateStr)

            if (MenstruationDatabase.instance == null) {
                synchronized(MenstruationDatabase::class.java) {
                    if (MenstruationDatabase.instance == null) {
                        MenstruationDatabase.instance =
                            BaseApplication.instance?.let {
                                Room.databaseBuilder(
                                    it.applicationContext,
                                    MenstruationDatabase::class.java, "menstruation"
                                )
                                    .allowMainThreadQueries()
                                    .build()
                            }
                    }
                }
            }
            // Earliest record whose day is strictly after the queried day.
            val endMenstruation = MenstruationDatabase.instance!!
                .menstruationDao()
                .findNextDate(dateStr)

            //月经周期天数
            var days = try {
                // Cycle length in days, 28 when never stored. A read failure gives 0, which the
                // clamp below lifts to 1 so the modulo never divides by zero.
                MMKV.defaultMMKV().decodeInt("cache_key_menstruation_cycle", 28)
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }

            if (days < 1) {
                days = 1
            }

            // The earlier record, possibly null, is stored even when the later record decides the
            // type.
            state.record = startMenstruation

            //判断计算排卵日
            if (null != endMenstruation) {
                // diff is the distance back from the later record; this local dayDiff shadows the
                // outer one. With 28 days, 14 days before it gives OVULATION. 30 days before gives
                // 30 % 28 = 2, which is SAFE_DOWN, and 22 days before gives SAFE_UP.
                val diff: Int = daysBetween(year, month, day, endMenstruation)
                val dayDiff = diff % days
                if (dayDiff in 0..9) {
                    dayType = MenstruationDayEnum.SAFE_DOWN
                } else if (dayDiff in 10..13) {
                    dayType = MenstruationDayEnum.EASY
                } else if (dayDiff == 14) {
                    dayType = MenstruationDayEnum.OVULATION
                } else if (dayDiff in 15..19) {
                    dayType = MenstruationDayEnum.EASY
                } else if (dayDiff in 20.rangeUntil(days)) {
                    dayType = MenstruationDayEnum.SAFE_UP
                }
            }


            //判断计算排卵日
            if (null != startMenstruation && endMenstruation == null) {
                // Only used without a later record; counted forward from the previous start.
                // Ovulation falls on ovulationDay = days - 14. With 28 days: 0–8 SAFE_UP, 9–13 EASY, 14
                // OVULATION, 15–18 EASY, 19–27 SAFE_DOWN.
                val diff: Int = daysBetween(year, month, day, startMenstruation)
                //下次经期开始的前14天为排卵期
                val ovulationDay = days - 14

                val dayDiff = diff % days
                // With 35 days, ovulationDay is 21: 0–15 SAFE_UP, 16–20 EASY, 21 OVULATION, 22–25
                // EASY, 26–34 SAFE_DOWN. With 10 days, ovulationDay is -4, so 0 is EASY and 1–9
                // SAFE_DOWN.
                if (dayDiff in 0..<ovulationDay - 5) {
                    dayType = MenstruationDayEnum.SAFE_UP
                } else if (dayDiff in (ovulationDay - 5)..<ovulationDay) {
                    dayType = MenstruationDayEnum.EASY
                } else if (dayDiff == ovulationDay) {
                    dayType = MenstruationDayEnum.OVULATION
                } else if (dayDiff in (ovulationDay + 1)..(ovulationDay + 4)) {
                    dayType = MenstruationDayEnum.EASY
                } else if (dayDiff in (ovulationDay + 5)..<days) {
                    dayType = MenstruationDayEnum.SAFE_DOWN
                }
            }


            //是否为开始的经期
            if (startMenstruation != null) {
                // cycleDay is the raw distance from the earlier record, not reduced by the cycle,
                // so 40 days after it stays 40.
                val startDayDiff: Int = daysBetween(year, month, day, startMenstruation)
                state.cycleDay = startDayDiff

                val dayDiff = startDayDiff % days
                //经期天数
                var daySize = try {
                    // Period length in days, 5 by default. A read failure gives 0, which is raised
                    // to 1.
                    MMKV.defaultMMKV().decodeInt("cache_key_menstruation_day", 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                if (daySize < 1) {
                    daySize = 1
                }

                //结束经期天数
                val endDaySize = if (future) daySize else startMenstruation.duration

                // Within the first cycle after the record, days before its last duration day are
                // MENSTRUATION and the last is MENSTRUATION_END, or MENSTRUATION_FUTURE for future
                // days. In later cycles only future days are marked. Example: with 28 and 5 days,
                // a future day 57 days on gives 57 % 28 = 1, so MENSTRUATION_FUTURE. Window days
                // past the duration keep the earlier type.
                if (dayDiff in 0..<endDaySize) {
                    if (startDayDiff >= days) {
                        if (future) {
                            dayType = MenstruationDayEnum.MENSTRUATION_FUTURE
                        }
                    } else if (startDayDiff < days) {
                        if (dayDiff < startMenstruation.duration - 1) {
                            dayType = if (future) MenstruationDayEnum.MENSTRUATION_FUTURE else MenstruationDayEnum.MENSTRUATION
                        } else if (dayDiff == startMenstruation.duration - 1) {
                            dayType = if (future) MenstruationDayEnum.MENSTRUATION_FUTURE else MenstruationDayEnum.MENSTRUATION_END
                        }
                    }
                }
            }
        }

        // SAFE_UP stays only when no rule above matched, for example when there are no records at
        // all.
        state.dayType = dayType
        return state
    }

    /**
     * Absolute number of days between the queried date and the record's create date, with
     * direction dropped. A record without createDate yields 0, as if it were on the queried day.
     */
    fun daysBetween(
        year: Int,
        month: Int,
        day: Int,
        record: MenstruationEntity
    ): Int {
        var daysBetween = 0
        val cal = Calendar.getInstance()
        cal.time = record.createDate ?: return daysBetween
        val recordYear = cal[Calendar.YEAR]
        val recordMonth = cal[Calendar.MONTH]
        val recordDay = cal[Calendar.DAY_OF_MONTH]
        // Both months are zero-based Calendar values and are passed one-based, hence the +1; month
        // 0 becomes 1.
        daysBetween = abs(DateUtils.dayDiff(year, month + 1, day, recordYear, recordMonth + 1, recordDay))

        return daysBetween
    }

}
