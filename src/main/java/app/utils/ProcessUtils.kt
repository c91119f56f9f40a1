/*
 * Tells whether the current process is the app's main one, and also holds a weather-code-to-icon
 * table and two display-metric helpers. isMainProcess first asks the ActivityManager for the name
 * of its own pid and falls back to reading /proc when that gives nothing.
 */
package app.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.lanberia.library_weather.R
import java.io.File

object ProcessUtils {

    /**
     * The main process carries the package name; push and ad SDK services run in processes named
     * "<package>:<suffix>".
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context, Process.myPid()) ?: getProcessNameByPid(Process.myPid())
        // When neither source gives a name, the process is treated as the main one.
        return processName == null || processName == context.packageName
    }

    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return try {
            // Null when the process list is unavailable or has no entry for this pid; exceptions
            // are printed and also give null.
            manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getProcessNameByPid(pid: Int): String? {
        return try {
            // cmdline ends in NUL padding, which trim removes along with whitespace; an empty or
            // unreadable file gives null.
            File("/proc/$pid/cmdline").readText().trim { it <= ' ' || it == '\u0000' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 天气图标：按天气现象归类（与天气背景的归类相同），未知的按晴
     */
    @JvmStatic
    fun getWeatherIconRes(weatherCode: Int): Int = when (weatherCode) {
        // Any code not listed here, including negative ones, falls through to the clear-weather
        // icon.
        3, 4 -> R.drawable.ic_weather_cloudy
        5 -> R.drawable.ic_weather_shade
        9, 10, 11, 12 -> R.drawable.ic_weather_rain
        15, 16, 17, 18 -> R.drawable.ic_weather_snow
        19, 20 -> R.drawable.ic_weather_sand
        22 -> R.drawable.ic_weather_fog
        24 -> R.drawable.ic_weather_wind
        25, 26, 27 -> R.drawable.ic_weather_haze
        else -> R.drawable.ic_weather_clear
    }

    /**
     * Not rounded, unlike DeviceUtils.toPixel: 10 dp at density 2.75 gives 27.5.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * Uses the system resources, so it needs no Context; the value is the system display's width
     * in pixels.
     */
    @JvmStatic
    fun getScreenWidth(): Float = android.content.res.Resources.getSystem().displayMetrics.widthPixels.toFloat()
}
