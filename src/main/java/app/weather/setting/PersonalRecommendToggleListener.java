/*
 * Click handler that flips the personal recommendation switch. It reads the current opened flag
 * and writes the opposite state to the switch and to MMKV, under the same sp_personal_recommend
 * key as PersonalRecommendSwitchListener.
 */
package app.weather.setting;

import android.view.View;

import com.lanberia.library_weather.weather.setting.SettingActivity;
import com.tencent.mmkv.MMKV;

/**
 * 个性化推荐
 */
public class PersonalRecommendToggleListener implements View.OnClickListener {

    public final SettingActivity activity;

    public PersonalRecommendToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Example: when opened is true, the switch is set to false and false is stored; a second
        // tap restores true in both places.
        if (activity.personalRecommendSwitch.opened) {
            activity.personalRecommendSwitch.setOpened(false);
            if (SettingHelper.getInstance() == null) {
                throw new NullPointerException();
            }
            MMKV.defaultMMKV().encode("sp_personal_recommend", false);
        } else {
            activity.personalRecommendSwitch.setOpened(true);
            if (SettingHelper.getInstance() == null) {
                throw new NullPointerException();
            }
            MMKV.defaultMMKV().encode("sp_personal_recommend", true);
        }
    }

}
