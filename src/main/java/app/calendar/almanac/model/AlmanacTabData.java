/*
 * Plain data for one almanac tab; AlmanacCategoryViewHolder reads its pray field, and
 * AlmanacHeaderViewHolder casts its bound data to this type.
 */
package app.calendar.almanac.model;

import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean;

import java.util.List;

public class AlmanacTabData {

    public int tabIndex;
    public CalendarTabBean.DTOPray pray;
    public List<CalendarTabBean.CalendarFestivalBean> festivals;
    public List<CalendarTabBean.Constellation> constellations;
    public CalendarTabBean.DTOHistory history;
}
