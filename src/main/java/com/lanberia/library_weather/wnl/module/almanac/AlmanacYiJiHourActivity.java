/*
 * Shows the twelve two-hour periods of one day, each with its yi and ji entries and period
 * details. onCreate first lets ARouter fill the from field, then uses it to pick the day from one
 * of two calendar stores. It converts that day, or the current time when no date is set, into a
 * lunar-java Lunar, whose getTimes supplies the yi/ji list. When the almanac database is open, it
 * also builds twelve ApiAlmanacHourModel rows from stem-branch tables plus a per-period database
 * lookup. Both lists are combined into twelve HourAdapter items, and the list scrolls to the
 * period that contains the current clock hour.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.lanberia.library_weather.wnl.core.db.CalendarDatabase_Impl;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacHourModel;

import common.text.StringUtils;
import lib.ui.bar.helper.StatusBarUtils;
import app.init.BaseActivity;
import lib.app.weather.wnl.core.db.AlmanacDatabaseHolder;
import app.weather.feature.wnl.core.db.dao.HourYiJiDao;
import app.weather.feature.wnl.core.db.dao.HourYiJiDao_Impl;
import app.weather.feature.wnl.core.util.AlmanacConstants;
import app.weather.feature.wnl.core.util.GanZhiUtils;
import calendar.CalendarStore;
import app.weather.feature.wnl.module.almanac.adapter.HourAdapter;
import com.app.weather.calendar.module.tab.CalendarManager;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时辰宜忌
 *
 */
@Route(path = "/wnl/yiJiHour")
public class AlmanacYiJiHourActivity extends BaseActivity {

    public ImageView backView;
    public RecyclerView recyclerView;
    public HourAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * 来源
     */
    @Autowired(name = "from")
    public int from = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before from is read below; otherwise the default 0 would always be used.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_yi_ji_hour);

        StatusBarUtils.applyStatusBar(
                ImmersionBar.with(this)
                        .statusBarView(findViewById(R.id.wnl_status_bar_view)),
                R.color.transparent, false, 0);

        backView = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_yi_ji_hour);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HourAdapter();
        recyclerView.setAdapter(adapter);

        WnlCalendar calendar;
        if (from == 1) {
            calendar = CalendarManager.getInstance().getCalendar();
        } else {
            calendar = CalendarStore.getInstance().getCurrent();
        }
        if (calendar != null) {
            Calendar selectedCalendar = calendar.getCalendar();
            Lunar lunarDate;
            if (selectedCalendar == null) {
                lunarDate = null;
            } else {
                // Calendar months are zero-based while Solar.fromYmdHms expects 1 to 12, hence the
                // +1.
                lunarDate = Solar.fromYmdHms(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1,
                        selectedCalendar.get(Calendar.DAY_OF_MONTH), selectedCalendar.get(Calendar.HOUR_OF_DAY),
                        selectedCalendar.get(Calendar.MINUTE), selectedCalendar.get(Calendar.SECOND)).getLunar();
            }
            // 没有选中日期时使用当前时间
            if (lunarDate == null) {
                Calendar now = Calendar.getInstance();
                lunarDate = Solar.fromYmdHms(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                        now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE), now.get(Calendar.SECOND)).getLunar();
            }

            // Maps the real clock hour, not the selected day, to a row as (hour + 1) / 2 mod 12.
            // For example, 00:xx gives 0, 01:xx and 02:xx give 1, 13:xx gives 7, and 23:xx gives
            // 12 mod 12 = 0.
            int currentHourPosition = (((java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 1) / 2)) % 12;
            List<LunarTime> timeYiJi = lunarDate.getTimes();

            // 时辰格局
            List<ApiAlmanacHourModel> hourData = null;
            AlmanacDatabaseHolder databaseHolder = AlmanacDatabaseHolder.getInstance();
            Calendar queryCalendar = calendar.getCalendar();
            if (queryCalendar != null && databaseHolder.database != null) {
                int dayIndex = GanZhiUtils.getDayIndex(queryCalendar.get(Calendar.YEAR),
                        queryCalendar.get(Calendar.MONTH), queryCalendar.get(Calendar.DAY_OF_MONTH));
                hourData = new ArrayList<>();
                int stemIndex = (dayIndex + 4) % 10;
                int groupIndex = (dayIndex + 6) % 12 / 2;
                // stemIndex runs from 0 to 9 and groupIndex from 0 to 5, so the index stays within
                // 0 to 59. For example, dayIndex 0 gives stemIndex 4 and groupIndex 6 / 2 = 3,
                // which is entry 27. The chosen string is read one character per period, so it
                // needs at least twelve characters.
                String jiXiong = AlmanacConstants.HOUR_JI_XIONG[stemIndex * 6 + groupIndex];
                for (int i = 0; i < 12; i++) {
                    ApiAlmanacHourModel model = new ApiAlmanacHourModel();
                    int hour = i * 2;
                    int hourIndex = GanZhiUtils.getHourIndex(dayIndex, hour);
                    // A negative hourIndex is replaced by 0 for the stem name lookup only.
                    int ganIndex = hourIndex < 0 ? 0 : hourIndex;
                    String gan = GanZhiUtils.GAN[ganIndex % 10];
                    String zhi = GanZhiUtils.getZhi(hourIndex);
                    if (gan != null && zhi != null) {
                        model.setHour(gan + zhi + "时");
                    }
                    model.setCurrentHourPosition((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12);
                    model.setJiXiong(String.valueOf(jiXiong.charAt(i)));
                    int hourStem = hourIndex % 10;
                    model.setXiShen(AlmanacConstants.XI_SHEN[hourStem % 5]);
                    model.setCaiShen(AlmanacConstants.CAI_SHEN[hourStem / 2]);
                    model.setFuShen(AlmanacConstants.FU_SHEN[hourStem]);
                    model.setChongSha(AlmanacConstants.getChong(hourIndex, false) + AlmanacConstants.getSha(dayIndex));
                    // Reduces the day index to its position in the sixty-day cycle, which the DAO
                    // query uses as a key together with the period index i.
                    int dayGanZhi = dayIndex % 60;
                    try {
                        CalendarDatabase_Impl database = (CalendarDatabase_Impl) databaseHolder.database;
                        HourYiJiDao hourYiJiDao;
                        // Creates the DAO lazily with double-checked locking on the database
                        // object and stores it back on that object, so later iterations and any
                        // other code reading the field reuse one instance.
                        if (database.hourYiJiDao != null) {
                            hourYiJiDao = database.hourYiJiDao;
                        } else {
                            synchronized (database) {
                                if (database.hourYiJiDao == null) {
                                    database.hourYiJiDao = new HourYiJiDao_Impl(database);
                                }
                                hourYiJiDao = database.hourYiJiDao;
                            }
                        }
                        model.setDbHourYiJiModel(hourYiJiDao.query(dayGanZhi, i));
                    } catch (Exception e) {
                        // A failed lookup leaves the row without database data, but the row keeps
                        // its computed fields and is still added.
                        e.printStackTrace();
                    }
                    // 每个时辰从前一小时整点开始，到下一小时59分结束
                    hour += 23;
                    // Adding 23 and taking mod 24 starts each period an hour before its even hour.
                    // For example, i = 0 gives 23:00 to 00:59, i = 1 gives 01:00 to 02:59, and i =
                    // 6 gives 11:00 to 12:59.
                    int startHour = hour % 24;
                    String startTime = (startHour >= 10 ? String.valueOf(startHour) : StringUtils.concat("0", startHour)) + ":00";
                    int endHour = startHour < 23 ? startHour + 1 : 0;
                    String endTime = (endHour >= 10 ? String.valueOf(endHour) : StringUtils.concat("0", endHour)) + ":59";
                    model.setStartTime(startTime);
                    model.setEndTime(endTime);
                    hourData.add(model);
                }
            }

            List<HourAdapter.HourItem> hourItems = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                HourAdapter.HourItem hourItem = new HourAdapter.HourItem();
                // There are always twelve items. A shorter yi/ji list, or a null hourData when
                // there is no database or selected date, leaves the matching fields null.
                if (timeYiJi.size() > i) {
                    hourItem.yiJi = timeYiJi.get(i);
                }
                if (hourData != null && hourData.size() > i) {
                    hourItem.hourModel = hourData.get(i);
                }
                hourItems.add(hourItem);
            }

            adapter.setData(hourItems);

            if (recyclerView != null) {
                recyclerView.scrollToPosition(currentHourPosition);
            }
            if (layoutManager != null) {
                // Puts the current period's row at the very top, which scrollToPosition alone does
                // not guarantee, since it only scrolls far enough to make the row visible.
                layoutManager.scrollToPositionWithOffset(currentHourPosition, 0);
            }
        }
    }

}
