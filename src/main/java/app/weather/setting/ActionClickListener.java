/*
 * Click handler that passes the stored settings activity to UserManager's login on every tap, with
 * no checks of its own.
 */
package app.weather.setting;

import android.view.View;

import com.lanberia.library_weather.weather.setting.SettingActivity;

import app.base.account.UserManager;

public class ActionClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public ActionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserManager.INSTANCE.login(activity);
    }

}
