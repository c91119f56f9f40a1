package core.weather.push

import android.content.Context
import android.os.Build
import app.init.BaseApplication
import java.util.Locale

object PushUtils {

    /** Lower-case brand ("oppo", "vivo", ...); "unknown" when the build doesn't say. */
    fun getBrand(): String? = Build.BRAND?.lowercase(Locale.ROOT)

    fun getContext(): Context? = BaseApplication.instance?.applicationContext
}
