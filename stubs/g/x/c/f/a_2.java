// Stand-in for the QQ open SDK's log (not served), under the obfuscated name BaseApplication writes: g = info, d = error.
package g.x.c.f;

import android.util.Log;

public class a_2 {

    public static void g(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.e(tag, message);
    }
}
