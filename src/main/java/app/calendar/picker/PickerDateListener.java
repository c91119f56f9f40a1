/*
 * Picker callback that does the same conversion as the listener built inside
 * CalendarPicker.showWithType. It maps the picker's calendar type, copies year, month and day into
 * a new WnlCalendar and forwards it to the CalendarPicker's current listener. Cancel and dismiss
 * do nothing.
 */
package app.calendar.picker;

import com.lanberia.library_ui.timepicker.AlertTimePicker;
import com.lanberia.library_weather.wnl.core.WnlCalendar;

public class PickerDateListener implements AlertTimePicker.OnTimePickerListener {
    public final CalendarPicker calendarPicker;

    public PickerDateListener(CalendarPicker calendarPicker) {
        this.calendarPicker = calendarPicker;
    }

    @Override
    public void onCancel(AlertTimePicker alertTimePicker) {

    }
    @Override
    public void onTimeSelected(AlertTimePicker alertTimePicker, AlertTimePicker.PickerValue pickerValue) {
        // 封装回调数据
        WnlCalendar wnlCalendar = new WnlCalendar();
        AlertTimePicker.CalendarTypeEnum type = pickerValue.getType();
        if (AlertTimePicker.CalendarTypeEnum.LUNAR == type) {
            wnlCalendar.type = WnlCalendar.LunarTypeEnum.LUNAR;
        } else if (AlertTimePicker.CalendarTypeEnum.SOLAR == type) {
            wnlCalendar.type = WnlCalendar.LunarTypeEnum.SOLAR;
        }
        wnlCalendar.setDate(pickerValue.year, pickerValue.month, pickerValue.day);

        // 通过接口回调选择的日期
        CalendarPicker.OnDateSelectedListener listener = calendarPicker.listener;
        // The listener is read from the picker at each selection, so later changes to
        // CalendarPicker.listener take effect; when it is null, nothing is delivered.
        if (listener != null) {
            listener.onDateSelected(wnlCalendar);
        }
    }

    @Override
    public void onDismiss(AlertTimePicker alertTimePicker) {

    }
}
