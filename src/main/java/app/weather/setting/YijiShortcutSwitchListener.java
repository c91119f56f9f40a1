/*
 * Mirrors each state change of the settings screen's yiji shortcut switch onto the switch. It
 * persists the state as a boolean under cache_key_yiji_shortcut_switch in MMKV's default instance.
 */
package app.weather.setting;

import com.lanberia.library_ui.SwitchView;
import com.lanberia.library_weather.weather.setting.SettingActivity;
import com.tencent.mmkv.MMKV;

/**
 * 黄历快捷开关
 */
public class YijiShortcutSwitchListener implements SwitchView.OnStateChangedListener {

    public final SettingActivity activity;

    public YijiShortcutSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchOff(SwitchView switchView) {
        // Unlike the personal listeners, these callbacks write straight to MMKV with no
        // SettingHelper check first.
        activity.yijiShortcutSwitch.setOpened(false);
        MMKV.defaultMMKV().encode("cache_key_yiji_shortcut_switch", false);
    }

    @Override
    public void onSwitchOn(SwitchView switchView) {
        activity.yijiShortcutSwitch.setOpened(true);
        MMKV.defaultMMKV().encode("cache_key_yiji_shortcut_switch", true);
    }

}
