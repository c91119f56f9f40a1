/*
 * Process-wide holder of the almanac's selected date, reached through getInstance. setCalendar
 * swaps the date, and prevDay and nextDay step it.
 */
package calendar;

import com.lanberia.library_weather.wnl.core.WnlCalendar;

import java.util.Calendar;

/**
 * 黄历选中的日期（起初为今天）：黄历卡片、日期换算写入，黄历的各个详情页读取
 */
public class CalendarStore {

    private static final CalendarStore INSTANCE = new CalendarStore();

    public WnlCalendar current = new WnlCalendar();

    public static CalendarStore getInstance() {
        return INSTANCE;
    }

    public WnlCalendar getCurrent() {
        return current;
    }

    public void setCalendar(WnlCalendar calendar) {
        current = calendar;
    }

    public void prevDay() {
        moveDays(-1);
    }

    public void nextDay() {
        moveDays(1);
    }

    /** a new WnlCalendar, days away from the current one, becomes current */
    private void moveDays(int days) {
        WnlCalendar moved = new WnlCalendar();
        moved.type = current.type;
        moved.calendar = current.toCalendar();
        // The step is applied to the calendar returned by toCalendar; add rolls across month and
        // year, so 31 December plus one gives 1 January. The new object keeps the old type.
        moved.calendar.add(Calendar.DAY_OF_MONTH, days);
        current = moved;
    }
}
