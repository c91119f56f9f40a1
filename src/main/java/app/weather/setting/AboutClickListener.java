/*
 * Click handler that opens the about screen from the stored settings activity, and does nothing
 * when that activity is null.
 */
package app.weather.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanberia.library_base.about.AboutActivity;
import com.lanberia.library_weather.weather.setting.SettingActivity;

/**
 * 关于我们
 */
public class AboutClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        if (context != null) {
            Intent intent = new Intent(context, AboutActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

}
