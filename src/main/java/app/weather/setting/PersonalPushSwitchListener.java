/*
 * Keeps the settings screen's personal push switch and its stored value in step. Each state change
 * sets the switch's opened flag and writes the matching boolean under the sp_personal_push key in
 * MMKV's default instance. MMKV must already be initialized before either callback runs.
 */
package app.weather.setting;

import com.lanberia.library_ui.SwitchView;
import com.lanberia.library_weather.weather.setting.SettingActivity;
import com.tencent.mmkv.MMKV;

/**
 * 个人化推送开关
 */
public class PersonalPushSwitchListener implements SwitchView.OnStateChangedListener {

    public final SettingActivity activity;

    public PersonalPushSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchOff(SwitchView switchView) {
        activity.personalPushSwitch.setOpened(false);
        // getInstance creates the helper when it is absent, so this check only ensures the helper
        // exists before the write.
        if (SettingHelper.getInstance() == null) {
            throw new NullPointerException();
        }
        MMKV.defaultMMKV().encode("sp_personal_push", false);
    }

    @Override
    public void onSwitchOn(SwitchView switchView) {
        activity.personalPushSwitch.setOpened(true);
        if (SettingHelper.getInstance() == null) {
            throw new NullPointerException();
        }
        MMKV.defaultMMKV().encode("sp_personal_push", true);
    }

}
