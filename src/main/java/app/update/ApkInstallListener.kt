/*
 * Hands a finished download to the system package installer through an ACTION_VIEW intent with the
 * APK MIME type. Only onResult does any work, and it needs a non-null activity to launch from.
 */
package app.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.download.library.DownloadListener
import com.download.library.Extra
import app.init.BaseApplication
import java.io.File
import java.net.URI

class ApkInstallListener(
    private val activity: Activity?
) : DownloadListener {
    override fun onStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long, extra: Extra?) {}
    /**
     * The installer is launched whenever path is non-null, even if throwable is set. A null path
     * or a null activity launches nothing. Every case returns false.
     */
    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
        if (path != null) { //文件路径（路径加文件名）
            activity?.let {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    //Android 7.0以上，通过FileProvider上获取apk目录
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7.0, a file URI cannot be passed to another app. So the
                        // path is turned back into a File and exposed as a content URI under the
                        // authority formed from the package name plus ".icecream.provider"; for
                        // example, package com.example gives com.example.icecream.provider.
                        val application = BaseApplication.instance
                        intent.setDataAndType(
                            FileProvider.getUriForFile(it, application?.packageName + ".icecream.provider", File(URI(path.toString()))),
                            "application/vnd.android.package-archive"
                        )
                        // The read grant lets the installer open a content URI that it does not
                        // own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    } else {
                        intent.setDataAndType(path, "application/vnd.android.package-archive")
                    }
                    // NEW_TASK lets the installer open in its own task on top of the caller.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
}
