/*
 * Click handler that opens the owning holder's date picker in SOLAR mode, starting at
 * CalendarStore's current date; AlmanacViewHolder attaches it to its lunar date text.
 */
package almanac.viewholder;

import android.app.Activity;
import android.view.View;

import com.lanberia.library_ui.timepicker.AlertTimePicker;
import com.lanberia.library_weather.wnl.core.WnlCalendar;

import calendar.CalendarStore;

public class AlmanacDateClickListener implements View.OnClickListener{
    public final AlmanacViewHolder holder;
    
    public AlmanacDateClickListener(AlmanacViewHolder holder){
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view) {
        WnlCalendar wnlCalendar = CalendarStore.getInstance().getCurrent();
        if(holder.datePicker != null){
            // The cast needs the item view's context to be an Activity; if the holder has no
            // picker, the click does nothing.
            holder.datePicker.showWithType((Activity) holder.itemView.getContext(), wnlCalendar,
                    AlertTimePicker.CalendarTypeEnum.SOLAR);
        }
    }
}
