package app.weather.setting;

import com.lanberia.library_ui.app.TitleBar;
import com.lanberia.library_weather.weather.setting.SettingActivity;

/**
 * 后退
 */
public class BackClickListener implements TitleBar.OnBackClickListener {

    public final SettingActivity activity;

    public BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // Closes the settings screen; the activity passed in must not be null.
        activity.finish();
    }

}
