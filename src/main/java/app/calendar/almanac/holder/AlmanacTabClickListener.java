/*
 * On a tap, copies CalendarManager's current calendar into CalendarStore and then opens the
 * /wnl/almanacTab route through ARouter; the store is written before navigation starts.
 */
package app.calendar.almanac.holder;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import calendar.CalendarStore;
import com.app.weather.calendar.module.tab.CalendarManager;

/**
 * 跳转到黄历页面的点击事件监听(点击顶部阴历信息部分)
 */
public class AlmanacTabClickListener implements View.OnClickListener {
    public AlmanacTabClickListener(AlmanacHeaderViewHolder headerViewHolder) {
    }

    @Override
    public void onClick(View view) {
        CalendarStore store = CalendarStore.getInstance();
        CalendarManager calendarManager = CalendarManager.getInstance();
        store.setCalendar(calendarManager.getCalendar());
        ARouter.getInstance().build("/wnl/almanacTab").navigation();
    }
}
