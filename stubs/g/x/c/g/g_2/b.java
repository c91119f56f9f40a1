// Stand-in for the QQ open SDK's device-info holder (not served), under the obfuscated name BaseApplication
// writes: a(context) loads the saved build model (SharedPreferences device_info_file/build_model) into b.
package g.x.c.g.g_2;

import android.content.Context;

public class b {

    public static final b a = new b();

    public String b;

    public void a(Context context) {
        if (context != null && b == null) {
            b = context.getSharedPreferences("device_info_file", Context.MODE_PRIVATE).getString("build_model", null);
        }
    }
}
