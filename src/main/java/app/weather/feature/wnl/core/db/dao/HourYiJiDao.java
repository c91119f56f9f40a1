/*
 * Contract for fetching the suitable and unsuitable activities of one two-hour period of a given
 * day.
 */
package app.weather.feature.wnl.core.db.dao;

import com.lanberia.library_weather.wnl.core.db.mdoel.DBHourYiJiModel;

/**
 * 时辰宜忌：按日的干支序号（GanZhiUtils.getDayIndex % 60）和时辰（0 子时 … 11 亥时）查询
 */
public interface HourYiJiDao {

    DBHourYiJiModel query(int dayGanZhi, int hour);
}
