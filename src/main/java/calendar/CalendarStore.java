package calendar;

import com.lanberia.library_weather.wnl.core.WnlCalendar;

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
}
