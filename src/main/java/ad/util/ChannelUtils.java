package ad.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.init.BaseApplication;

public class ChannelUtils {

    /**
     * The channel the build was published to: manifest meta-data UMENG_CHANNEL, null when unknown.
     */
    public static String getChannel() {
        Application application = BaseApplication.getInstance();
        if (application == null) {
            return null;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The build channel code sent with ad requests: the channel, or "" when unknown. */
    public static String getBc() {
        String channel = getChannel();
        return channel == null ? "" : channel;
    }
}
