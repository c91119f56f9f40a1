package app.weather.setting;

import com.lanberia.library_ui.app.TitleBar;
import android.app.Activity;

/**
 * 后退
 */
public class BackClickListener implements TitleBar.OnBackClickListener {

    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // Closes the settings screen; the activity passed in must not be null.
        activity.finish();
    }

}
