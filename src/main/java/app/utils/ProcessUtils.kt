package app.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.File

object ProcessUtils {

    /**
     * The main process carries the package name; push and ad SDK services run in processes named
     * "<package>:<suffix>".
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context, Process.myPid()) ?: getProcessNameByPid(Process.myPid())
        return processName == null || processName == context.packageName
    }

    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return try {
            manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getProcessNameByPid(pid: Int): String? {
        return try {
            File("/proc/$pid/cmdline").readText().trim { it <= ' ' || it == '\u0000' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getScreenWidth(): Float = android.content.res.Resources.getSystem().displayMetrics.widthPixels.toFloat()
}
