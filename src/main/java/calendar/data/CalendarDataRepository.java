/*
 * Builds the full calendar model for one date. It takes lunar date text and stem-branch names from
 * the lunar library and the almanac record from the database, then adds per-period stems, branches
 * and luck for the day, plus the current period.
 */
package calendar.data;

import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAllCalendarModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiLunarDateModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacModel;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import java.util.Calendar;

import lib.app.weather.wnl.core.db.AlmanacDatabaseHolder;

/**
 * 黄历数据：某天的农历信息（由 cn.6tail lunar 推算）
 */
public class CalendarDataRepository {

    private static final CalendarDataRepository INSTANCE = new CalendarDataRepository();

    public static CalendarDataRepository getInstance() {
        return INSTANCE;
    }

    public ApiAllCalendarModel getAllCalendar(Calendar date) {
        // Solar months start at 1, while Calendar months start at 0.
        Solar solar = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        Lunar lunar = solar.getLunar();
        ApiLunarDateModel model = new ApiLunarDateModel();
        model.lunarDate = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        model.week = "星期" + solar.getWeekInChinese();
        // The week number follows the passed calendar's week rules.
        model.weekIndex = date.get(Calendar.WEEK_OF_YEAR);
        model.lunarYear = lunar.getYearInGanZhi();
        model.zodiac = lunar.getYearShengXiao();
        model.lunarMonth = lunar.getMonthInGanZhi();
        model.lunarDay = lunar.getDayInGanZhi();
        ApiAllCalendarModel all = new ApiAllCalendarModel();
        all.lunar = model;
        ApiAlmanacModel almanac = AlmanacDatabaseHolder.getInstance().queryAlmanac(date);
        // The stored almanac's hour arrays are replaced with fresh twelve-entry ones.
        almanac.celestialStem = new String[12];
        almanac.earthlyBranches = new String[12];
        almanac.hourFate = new String[12];
        for (int i = 0; i < 12; i++) {
            // Period i is sampled at clock hour i*2: 0 at 00:00 for 子, and 6 at 12:00 for 午.
            LunarTime time = Solar.fromYmdHms(solar.getYear(), solar.getMonth(), solar.getDay(), i * 2, 0, 0).getLunar().getTime();
            almanac.celestialStem[i] = time.getGan();
            almanac.earthlyBranches[i] = time.getZhi();
            almanac.hourFate[i] = time.getTianShenLuck();
        }
        // Uses the current clock, not the requested date: 14:30 gives 7 (未), and 23:00 gives 0
        // (子).
        almanac.curHourPosition = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12;
        all.almanac = almanac;
        return all;
    }
}
