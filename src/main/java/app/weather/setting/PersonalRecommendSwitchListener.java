/*
 * Keeps the settings screen's personal recommendation switch and its stored value in step. Each
 * state change sets the switch's opened flag and writes the matching boolean under
 * sp_personal_recommend in MMKV's default instance. PersonalRecommendToggleListener uses the same
 * key.
 */
package app.weather.setting;

import com.lanberia.library_ui.SwitchView;
import com.lanberia.library_weather.weather.setting.SettingActivity;
import com.tencent.mmkv.MMKV;

/**
 * 个性化推荐
 */
public class PersonalRecommendSwitchListener implements SwitchView.OnStateChangedListener {

    public final SettingActivity activity;

    public PersonalRecommendSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchOff(SwitchView switchView) {
        activity.personalRecommendSwitch.setOpened(false);
        // getInstance creates the helper when it is absent, so this check only ensures the helper
        // exists before the write.
        if (SettingHelper.getInstance() == null) {
            throw new NullPointerException();
        }
        MMKV.defaultMMKV().encode("sp_personal_recommend", false);
    }

    @Override
    public void onSwitchOn(SwitchView switchView) {
        activity.personalRecommendSwitch.setOpened(true);
        if (SettingHelper.getInstance() == null) {
            throw new NullPointerException();
        }
        MMKV.defaultMMKV().encode("sp_personal_recommend", true);
    }

}
