/*
 * Answers hour lookups by computing the day and hour stem-branch names and asking LunarUtil for
 * their lists, rather than reading stored rows.
 */
package app.weather.feature.wnl.core.db.dao;

import com.lanberia.library_weather.wnl.core.db.CalendarDatabase_Impl;
import com.lanberia.library_weather.wnl.core.db.mdoel.DBHourYiJiModel;
import com.nlf.calendar.util.LunarUtil;

import app.weather.feature.wnl.core.util.GanZhiUtils;

public class HourYiJiDao_Impl implements HourYiJiDao {

    public final CalendarDatabase_Impl database;

    public HourYiJiDao_Impl(CalendarDatabase_Impl database) {
        this.database = database;
    }

    /** 日干支与时干支决定该时辰的宜忌 */
    @Override
    public DBHourYiJiModel query(int dayGanZhi, int hour) {
        // Turns the day index, where 0 is 戊午, into the sixty-cycle index: 0 becomes 54, which is
        // 戊午.
        int dayJiaZi = (dayGanZhi + 54) % 60;
        // hour * 2 is a clock hour that getHourIndex maps back to the same period; for example, 3
        // becomes 6 o'clock, which maps back to 卯.
        int hourJiaZi = GanZhiUtils.getHourIndex(dayGanZhi, hour * 2);
        String day = GanZhiUtils.GAN[dayJiaZi % 10] + GanZhiUtils.getZhi(dayJiaZi);
        String time = GanZhiUtils.GAN[hourJiaZi % 10] + GanZhiUtils.getZhi(hourJiaZi);
        DBHourYiJiModel model = new DBHourYiJiModel();
        model.yi = LunarUtil.getTimeYi(day, time);
        model.ji = LunarUtil.getTimeJi(day, time);
        return model;
    }
}
