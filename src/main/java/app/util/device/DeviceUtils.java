/*
 * Reads screen size and density from a Context's display metrics and looks up installed packages
 * through the package manager; getVersionCode builds on getPackageInfo.
 */
package app.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceUtils {

    /** dp to pixels, rounded. */
    public static int toPixel(Context context, float dp) {
        // For example, 16 dp at density 2.75 is 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            // Any lookup failure, such as a package that is not installed, becomes null.
            return null;
        }
    }

    public static long getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        // -1 marks a package that could not be found.
        if (info == null) return -1;
        // Android 9 (API 28) and later report the long version code; older releases use the int
        // field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
