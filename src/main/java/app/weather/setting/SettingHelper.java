/*
 * Lazily created singleton; concurrent first calls to getInstance synchronize on the class before
 * the one instance is created.
 */
package app.weather.setting;

public class SettingHelper {

    public static SettingHelper instance = null;

    public static SettingHelper getInstance() {
        if (instance == null) {
            synchronized (SettingHelper.class) {
                if (instance == null) {
                    instance = new SettingHelper();
                }
            }
        }
        return instance;
    }

}
