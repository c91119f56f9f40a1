/*
 * Shows a dialog of three NumberPicker wheels for year, month and day in either the solar or the
 * lunar calendar, backed by one Calendar field that stores the chosen day as a solar date. show()
 * inflates the layout and fills the wheels through showWheels. Changes to the year or month
 * rebuild the day wheel through setRange and dayCount. The calendar radio group converts the
 * wheels to a solar day before redrawing them in the other calendar. currentSolar turns the wheel
 * values back into a solar date for the confirm button, which hands it to the listener with a
 * zero-based month.
 */
package com.lanberia.library_ui.timepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.lanberia.library_ui.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;
import com.nlf.calendar.util.SolarUtil;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 年月日选择框：公历或农历（框内可切换），确定时交回所选那天的公历年、月（0 起）、日，和选时用的历法。
 * 农历按月序 1-12 选（闰月按其本月）。
 */
public class AlertTimePicker {

    public enum TimePickerTypeEnum {YEAR_MONTH_DAY}

    public enum CalendarTypeEnum {SOLAR, LUNAR}

    public interface OnTimePickerListener {
        void onTimeSelected(AlertTimePicker alertTimePicker, PickerValue value);

        void onCancel(AlertTimePicker alertTimePicker);

        void onDismiss(AlertTimePicker alertTimePicker);
    }

    /** The picked day, always as a solar date (month zero-based); the type tells the calendar it was picked in. */
    public static class PickerValue {
        public int year;
        public int month;
        public int day;
        /**
         * Fixed at construction and readable only through getType, unlike the public date fields.
         */
        private final CalendarTypeEnum type;

        PickerValue(int year, int month, int day, CalendarTypeEnum type) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.type = type;
        }

        public CalendarTypeEnum getType() {
            return type;
        }
    }

    /**
     * Inclusive bounds of the year wheel in both calendars; a stored year outside them shows as
     * the nearer end.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    /**
     * May stay null; every dialog callback checks it before calling.
     */
    public OnTimePickerListener onTimePickerListener;

    private final Activity activity;
    private CalendarTypeEnum calendarType;
    /**
     * Holds the chosen day between calls: the setters write it, showWheels reads it, and a
     * calendar switch rewrites it; it starts at the current time.
     */
    private final Calendar selected = Calendar.getInstance();
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * calendarType picks the calendar the wheels open in; the user can switch it inside the
     * dialog.
     */
    public AlertTimePicker(Activity activity, TimePickerTypeEnum pickerType, CalendarTypeEnum calendarType) {
        this.activity = activity;
        this.calendarType = calendarType;
    }

    /**
     * Only read when show() builds the wheels, so call this or setSelectedCalendar before show().
     */
    public void setDefaultTime(long time) {
        selected.setTimeInMillis(time);
    }

    /**
     * Copies the instant only, so later changes to the passed Calendar do not reach the picker.
     */
    public void setSelectedCalendar(Calendar calendar) {
        selected.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_time_picker, null);
        yearPicker = view.findViewById(R.id.np_picker_year);
        monthPicker = view.findViewById(R.id.np_picker_month);
        dayPicker = view.findViewById(R.id.np_picker_day);
        RadioGroup typeGroup = view.findViewById(R.id.rg_picker_type);
        // The button is checked before the change listener is attached, so this start-up check
        // does not run the conversion below.
        typeGroup.check(calendarType == CalendarTypeEnum.LUNAR ? R.id.rb_picker_lunar : R.id.rb_picker_solar);
        showWheels();
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // keep the day shown, in the other calendar
            Solar solar = currentSolar();
            // Solar months run 1-12 and Calendar months run 0-11, hence the minus one.
            selected.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
            calendarType = checkedId == R.id.rb_picker_lunar ? CalendarTypeEnum.LUNAR : CalendarTypeEnum.SOLAR;
            showWheels();
        });
        // Both year and month change the length of the month, e.g. solar February has 29 days in a
        // leap year and 28 otherwise, so either wheel rebuilds the day wheel with the new count
        // and, in lunar mode, the matching day names.
        NumberPicker.OnValueChangeListener onMonthChange = (picker, oldVal, newVal) -> setRange(dayPicker, 1, dayCount(), dayNames());
        yearPicker.setOnValueChangedListener(onMonthChange);
        monthPicker.setOnValueChangedListener(onMonthChange);

        // Either button closes the dialog, so onDismiss also fires after onTimeSelected or
        // onCancel, as well as after a back press.
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onTimePickerListener != null) {
                        Solar solar = currentSolar();
                        // The month goes out zero-based to match Calendar, so a solar month 3 is
                        // passed as 2.
                        onTimePickerListener.onTimeSelected(this, new PickerValue(solar.getYear(), solar.getMonth() - 1, solar.getDay(), calendarType));
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (onTimePickerListener != null) {
                        onTimePickerListener.onCancel(this);
                    }
                })
                .setOnDismissListener(dialog -> {
                    if (onTimePickerListener != null) {
                        onTimePickerListener.onDismiss(this);
                    }
                })
                .show();
    }

    private boolean lunar() {
        return calendarType == CalendarTypeEnum.LUNAR;
    }

    /** puts the selected day on the wheels, in the current calendar */
    private void showWheels() {
        // Calendar's month is zero-based, so one is added for Solar.fromYmd.
        Solar solar = Solar.fromYmd(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH));
        int year = solar.getYear(), month = solar.getMonth(), day = solar.getDay();
        if (lunar()) {
            Lunar lunar = solar.getLunar();
            year = lunar.getYear();
            // abs turns a negative month value into its plain month number, so a leap month lands
            // on the wheel entry of its base month.
            month = Math.abs(lunar.getMonth());
            day = lunar.getDay();
        }
        // Order matters: dayCount and dayNames read the year and month wheels, so those wheels
        // must hold their new values before the day wheel is set.
        setRange(yearPicker, MIN_YEAR, MAX_YEAR, null);
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        // In lunar mode the twelve month names come from LunarUtil.MONTH entries 1 to 12, skipping
        // entry 0; solar months show plain numbers.
        setRange(monthPicker, 1, 12, lunar() ? Arrays.copyOfRange(LunarUtil.MONTH, 1, 13) : null);
        monthPicker.setValue(month);
        setRange(dayPicker, 1, dayCount(), dayNames());
        // The stored day can exceed the new range, e.g. day 30 in a 29-day lunar month, so it is
        // capped at dayCount.
        dayPicker.setValue(Math.min(day, dayCount()));
    }

    private Solar currentSolar() {
        // Caps the day to the current month length, so day 31 with solar month 2 of a non-leap
        // year gives 28.
        int day = Math.min(dayPicker.getValue(), dayCount());
        return lunar() ? Lunar.fromYmd(yearPicker.getValue(), monthPicker.getValue(), day).getSolar()
                : Solar.fromYmd(yearPicker.getValue(), monthPicker.getValue(), day);
    }

    /**
     * Day count for the year and month currently on the wheels, in the active calendar.
     */
    private int dayCount() {
        return lunar() ? LunarMonth.fromYm(yearPicker.getValue(), monthPicker.getValue()).getDayCount()
                : SolarUtil.getDaysOfMonth(yearPicker.getValue(), monthPicker.getValue());
    }

    /**
     * One lunar day name per day of the month; null makes the day wheel show plain numbers.
     */
    private String[] dayNames() {
        return lunar() ? Arrays.copyOfRange(LunarUtil.DAY, 1, dayCount() + 1) : null;
    }

    /**
     * names must be null or hold max - min + 1 entries. Clearing the displayed values first stops
     * the picker from pairing the old names with the new range, e.g. 29 old names while the range
     * grows to 30.
     */
    private static void setRange(NumberPicker picker, int min, int max, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
    }
}
