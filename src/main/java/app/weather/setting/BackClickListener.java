/*
 * Finishes the given activity on either a title-bar back press or a plain view click. The click is
 * routed through onBackClick, so both paths share one action.
 */
package app.weather.setting;

import com.lanberia.library_ui.app.TitleBar;
import android.app.Activity;
import android.view.View;

/**
 * 后退
 */
public class BackClickListener implements TitleBar.OnBackClickListener, View.OnClickListener {

    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        onBackClick();
    }

}
