/*
 * Single shared holder that builds one day's almanac from the lunar calendar library instead of
 * from stored rows. It also has small helpers that return text unchanged or copy a string array or
 * list into a new mutable list.
 */
package lib.app.weather.wnl.core.db;

import com.lanberia.library_weather.wnl.core.db.CalendarDatabase;
import com.lanberia.library_weather.wnl.core.db.CalendarDatabase_Impl;
import com.lanberia.library_weather.wnl.core.db.mdoel.DBDivineModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacModel;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 黄历数据的入口：一天的黄历由农历库算出
 */
public class AlmanacDatabaseHolder {

    private static final AlmanacDatabaseHolder INSTANCE = new AlmanacDatabaseHolder();

    /**
     * Built directly from the generated implementation class when the holder itself is created.
     */
    public CalendarDatabase database = new CalendarDatabase_Impl();

    public static AlmanacDatabaseHolder getInstance() {
        return INSTANCE;
    }

    public ApiAlmanacModel queryAlmanac(Calendar date) {
        // Calendar months count from zero, so one is added before converting to a solar date; for
        // example, MONTH 0 with DAY_OF_MONTH 5 becomes January 5.
        Lunar lunar = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)).getLunar();
        ApiAlmanacModel model = new ApiAlmanacModel();
        // Combines the clash animal and the sha direction into one string; for example, 马 and 南
        // give 冲马 煞南.
        model.chongSha = "冲" + lunar.getDayChongShengXiao() + " 煞" + lunar.getDaySha();
        model.zhiShen = lunar.getDayTianShen() + " " + lunar.getDayTianShenType();
        model.wuXing = lunar.getDayNaYin();
        model.taiShen = lunar.getDayPositionTai();
        // Appends 日 to the twelve-officer name; for example, 建 becomes 建日.
        model.jc12Shen = lunar.getZhiXing() + "日";
        model.xingXiu = lunar.getXiu();
        model.pengZu = lunar.getPengZuGan() + " " + lunar.getPengZuZhi();
        model.divine = new DBDivineModel();
        // Lucky spirits and unlucky sha are each joined with single spaces into the divine
        // sub-model.
        model.divine.jsyq = String.join(" ", lunar.getDayJiShen());
        model.divine.xsyj = String.join(" ", lunar.getDayXiongSha());
        return model;
    }

    public String fromText(String text) {
        return text;
    }

    public List<String> fromArray(String[] array) {
        // Wraps the fixed-size list from Arrays.asList in a new ArrayList, so callers can add and
        // remove entries.
        return new ArrayList<>(Arrays.asList(array));
    }

    public List<String> fromList(List<String> list) {
        return new ArrayList<>(list);
    }
}
