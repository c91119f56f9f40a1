// Stand-in for the QQ open SDK's log (not served), as BaseApplication calls it: info and error lines.
package qq.opensdk;

import android.util.Log;

public class OpenSdkLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
