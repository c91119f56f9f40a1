/*
 * Shows a year-month-day picker dialog set to a given date. When the user confirms, it turns the
 * picked value into a new WnlCalendar and passes it to the listener set through setListener. The
 * listener is read at selection time, so it can be set or replaced after show is called. Cancel
 * and dismiss produce no callback.
 */
package app.calendar.picker;

import android.app.Activity;

import com.lanberia.library_ui.timepicker.AlertTimePicker;
import com.lanberia.library_weather.wnl.core.WnlCalendar;

public class CalendarPicker {

    /**
     * May be null, in which case each selection is built but not delivered.
     */
    public OnDateSelectedListener listener;

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the picker in the solar calendar type.
     */
    public void show(Activity activity, WnlCalendar wnlCalendar) {
        showWithType(activity,wnlCalendar, AlertTimePicker.CalendarTypeEnum.SOLAR);
    }

    public void showWithType(Activity activity, WnlCalendar wnlCalendar,AlertTimePicker.CalendarTypeEnum calendarTypeEnum) {
        // 创建并配置日期选择器
        AlertTimePicker picker = new AlertTimePicker(activity,
                AlertTimePicker.TimePickerTypeEnum.YEAR_MONTH_DAY,
                calendarTypeEnum);

        // 设置选择回调
        picker.onTimePickerListener = new AlertTimePicker.OnTimePickerListener() {
            @Override
            public void onTimeSelected(AlertTimePicker alertTimePicker, AlertTimePicker.PickerValue datePickerValue) {
                // 封装回调数据
                WnlCalendar wnlCalendar = new WnlCalendar();
                // A type other than LUNAR or SOLAR leaves type at the fresh WnlCalendar's default.
                AlertTimePicker.CalendarTypeEnum type = datePickerValue.getType();
                if (AlertTimePicker.CalendarTypeEnum.LUNAR == type) {
                    wnlCalendar.type = WnlCalendar.LunarTypeEnum.LUNAR;
                } else if (AlertTimePicker.CalendarTypeEnum.SOLAR == type) {
                    wnlCalendar.type = WnlCalendar.LunarTypeEnum.SOLAR;
                }
                // This new WnlCalendar shadows the method parameter, which only supplies the
                // picker's initial time below.
                wnlCalendar.setDate(datePickerValue.year,
                        datePickerValue.month,
                        datePickerValue.day);

                // 通过接口回调选择的日期
                if (listener != null) {
                    listener.onDateSelected(wnlCalendar);
                }
            }

            @Override
            public void onCancel(AlertTimePicker alertTimePicker) {
                // 暂不处理
            }

            @Override
            public void onDismiss(AlertTimePicker alertTimePicker) {
                // 暂不处理
            }
        };

        // 显示日期选择器
        picker.setDefaultTime(wnlCalendar.getTime());
        picker.show();
    }

    /**
     * 日期选择回调
     */
    public interface OnDateSelectedListener {
        void onDateSelected(WnlCalendar wnlCalendar);
    }
}
