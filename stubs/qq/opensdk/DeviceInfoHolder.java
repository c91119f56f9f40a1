// Stand-in for the QQ open SDK's device-info holder (not served), as BaseApplication uses it: loadBuildModel(context)
// loads the saved build model (SharedPreferences device_info_file/build_model) into buildModel.
package qq.opensdk;

import android.content.Context;

public class DeviceInfoHolder {

    public static final DeviceInfoHolder INSTANCE = new DeviceInfoHolder();

    public String buildModel;

    public void loadBuildModel(Context context) {
        if (context != null && buildModel == null) {
            buildModel = context.getSharedPreferences("device_info_file", Context.MODE_PRIVATE).getString("build_model", null);
        }
    }
}
