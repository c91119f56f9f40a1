/*
 * A full-screen dialog that shows an update's version and notes and, on confirm, installs the
 * package. It reuses a file in the app's external "apk" directory whose MD5 matches; otherwise it
 * clears that directory and downloads to <version>.apk. Forced updates keep the dialog up with a
 * progress bar and a tappable error text for retry, then finish the activity after launching the
 * installer. Optional updates dismiss at once and leave the download to a listener that checks the
 * MD5 before delegating to ApkInstallListener. startUpdate is reachable only from click listeners
 * set in onCreate, where the binding is built.
 */
package app.update

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.download.library.DownloadListener
import com.download.library.DownloadListenerAdapter
import com.download.library.DownloadRunner
import com.download.library.Downloader
import com.download.library.Extra
import com.download.library.ProgressListener
import com.lanberia.library_base.R
import com.lanberia.library_base.update.dto.DTOUpdate
import com.tencent.mmkv.MMKV
import app.init.BaseApplication
import app.databinding.UpdateDialogBinding
import java.io.File
import java.net.URI
import lib.file.FileHelper

/**
 * 更新提示
 */
class UpdateDialog(
    private val activity: Activity,
    private var update: DTOUpdate?,
    private val blueTheme: Boolean
) : Dialog(activity, R.style.full_screen_dialog) {
    /**
     * Null until onCreate builds it. Every access uses safe calls, so view updates made before
     * then are skipped.
     */
    private var binding: UpdateDialogBinding? = null

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    private fun onConfirmClick(v: View?) {
        startUpdate()
    }

    private fun onRetryClick(v: View?) {
        startUpdate()
    }

    /**
     * Returns false for a null or empty expected hash, or when the URI cannot become a File or be
     * hashed. Otherwise it compares hex digests ignoring case, so "ABC1" matches "abc1".
     */
    private fun matchesMd5(path: Uri, md5: String?): Boolean {
        if (md5.isNullOrEmpty()) return false
        return try {
            FileHelper.md5Hex(File(URI(path.toString()))).equals(md5, true)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Compares canonical forms so that a version containing separators cannot place the file
     * outside dir. For example, version "../x" resolves to the parent of apk and gives false. A
     * null dir or any IO failure also gives false.
     */
    private fun isInApkDir(file: File, dir: File?): Boolean {
        return try {
            dir != null && file.canonicalFile.parentFile == dir.canonicalFile
        } catch (e: Exception) {
            false
        }
    }

    private fun startUpdate() {
        // With no update set, a click does nothing.
        val finalUpdate = update
        if (finalUpdate == null) {
            return
        }
        if (finalUpdate.must == 1) {
            // 强制更新
            binding?.linearContent?.visibility = View.GONE
            binding?.relDownload?.visibility = View.VISIBLE
            // A missing directory yields an empty array, so the scan is skipped and the download
            // runs.
            val files: Array<File> = context.getExternalFilesDir("apk")?.listFiles() ?: arrayOf()
            for (file in files) {
                // A case-insensitive match means this package is already on disk, so it is
                // installed rather than downloaded again.
                if (FileHelper.md5Hex(file).equals(finalUpdate.md5, true)) { // 文件已存在不再重复下载
                    // The dialog closes before the installer starts. finish sits outside the try,
                    // so the activity ends even if the launch threw.
                    dismiss()
                    if (file.exists()) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            // Same content-URI conversion as in ApkInstallListener, but built from
                            // the File directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val application = BaseApplication.instance
                                intent.setDataAndType(
                                    FileProvider.getUriForFile(activity, application?.packageName + ".icecream.provider", file),
                                    "application/vnd.android.package-archive"
                                )
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    activity.finish()
                    return
                }
            }
            // Listener for the forced path. It drives the progress views and, on success, installs
            // only after the MD5 check.
            val downloadListener = object : DownloadListenerAdapter() {
                override fun onDownloadStatusChanged(extra: Extra, status: Int) {
                    super.onDownloadStatusChanged(extra, status)
                }

                @ProgressListener.OnMainThread
                override fun onProgress(url: String, progress: Long, increaseProgress: Long, total: Long) {
                    super.onProgress(url, progress, increaseProgress, total)
                    // Computed as a float percentage: 5,242,880 of 10,485,760 bytes gives 50.0,
                    // shown as "50%". A total of 0 makes the float division give NaN or infinity
                    // instead of throwing.
                    val curProgress = progress.toFloat() / total.toFloat() * 100
                    binding?.progressDownload?.progress = curProgress.toInt()
                    binding?.tvProgress?.let { tvProgress ->
                        tvProgress.text = "${curProgress.toInt()}%"
                    }
                }

                override fun onResult(
                    throwable: Throwable?,
                    path: Uri?,
                    url: String?,
                    extra: Extra
                ): Boolean {
                    // A successful download whose MD5 differs, or which has no expected MD5
                    // (matchesMd5 then returns false), shows the error text so the user can tap to
                    // retry. A null path with no error changes nothing on screen.
                    if (throwable == null) { //下载成功
                        if (path != null && !matchesMd5(path, finalUpdate.md5)) {
                            binding?.progressDownload?.visibility = View.GONE
                            binding?.tvProgress?.visibility = View.GONE
                            binding?.tvError?.visibility = View.VISIBLE
                        } else if (path != null) {
                            dismiss()
                            try {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    val application = BaseApplication.instance
                                    intent.setDataAndType(
                                        FileProvider.getUriForFile(activity, application?.packageName + ".icecream.provider", File(URI(path.toString()))),
                                        "application/vnd.android.package-archive"
                                    )
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                } else {
                                    intent.setDataAndType(path, "application/vnd.android.package-archive")
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            activity.finish()
                        }
                    } else { //下载失败
                        // Any download error also shows the error text, whose click listener runs
                        // startUpdate again.
                        binding?.progressDownload?.visibility = View.GONE
                        binding?.tvProgress?.visibility = View.GONE
                        binding?.tvError?.visibility = View.VISIBLE
                    }
                    // The adapter's own result is what the downloader receives.
                    return super.onResult(throwable, path, url, extra)
                }

                // Each start, including a retry, hides an earlier error and shows the progress
                // views again.
                override fun onStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long, extra: Extra) {
                    super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                    binding?.progressDownload?.visibility = View.VISIBLE
                    binding?.tvProgress?.visibility = View.VISIBLE
                    binding?.tvError?.visibility = View.GONE
                }
            }
            //=========================================下载功能================================================================
            val application = BaseApplication.instance ?: return
            //1.先清除旧文件
            FileHelper.delete(application.getExternalFilesDir("apk"))
            //2.下载并覆盖有新文件
            val path: String = application.getExternalFilesDir("apk")?.absolutePath.toString() + "/" + finalUpdate.version + ".apk"
            // The target is <apk dir>/<version>.apk; for example, version 2.3.1 gives
            // .../apk/2.3.1.apk. The directory was just cleared, so no older copy remains. A null
            // directory makes the path begin with "null", which isInApkDir then rejects.
            val file = File(path)
            // A path outside the directory is not downloaded, and the error text is shown instead.
            if (!isInApkDir(file, application.getExternalFilesDir("apk"))) {
                binding?.progressDownload?.visibility = View.GONE
                binding?.tvProgress?.visibility = View.GONE
                binding?.tvError?.visibility = View.VISIBLE
                return
            }
            // Without a URL, nothing is downloaded and the download panel stays as it was set
            // above.
            val downloadUrl = finalUpdate.downloadUrl ?: return
            val downloader = Downloader.newRequest(application).apply {
                task.setFile(file)
                task.setUrl(downloadUrl)
                task.setUniquePath(false)
                //==================================提供以下功能=====================================
                task.mIsForceDownload = true // 强制下载
                task.mIsBreakPointDownload = true // 支持断点下载
            }
            // Progress and the result arrive through downloadListener, on the callbacks above.
            downloader.start(downloadListener)
        } else {
            // 非强制更新
            run download@{
                // A null application ends only the labelled block, so the dialog is still
                // dismissed below.
                val application = BaseApplication.instance ?: return@download
                val files = application.getExternalFilesDir("apk")?.listFiles()
                if (files != null) {
                    for (file in files) {
                        // Unlike the forced path, this is an exact, case-sensitive comparison, and
                        // TextUtils.equals treats two nulls as equal.
                        if (TextUtils.equals(FileHelper.md5Hex(file), finalUpdate.md5)) {
                            // 文件已存在，直接安装
                            if (file.exists()) {
                                try {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        val mApplication = BaseApplication.instance
                                        intent.setDataAndType(
                                            FileProvider.getUriForFile(activity, mApplication?.packageName + ".icecream.provider", file),
                                            "application/vnd.android.package-archive"
                                        )
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                    } else {
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    activity.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Once a matching file is found, the download is skipped, whether or
                            // not the installer could be launched.
                            return@download
                        }
                    }
                }
                //=========================================下载功能================================================================
                //1.先清除旧文件
                FileHelper.delete(application.getExternalFilesDir("apk"))
                //2.下载并覆盖有新文件

                val path: String = application.getExternalFilesDir("apk")?.absolutePath.toString() + "/" + finalUpdate.version + ".apk"
                val file = File(path)
                // A path outside the directory ends the block with no download and no message.
                if (!isInApkDir(file, application.getExternalFilesDir("apk"))) return@download
                val downloadUrl = finalUpdate.downloadUrl ?: return@download
                val downloader = Downloader.newRequest(application).apply {
                    task.setFile(file)
                    task.setUrl(downloadUrl)
                    task.setUniquePath(false)
                    //==================================提供以下功能=====================================
                    task.mIsForceDownload = true // 强制下载
                    task.mIsBreakPointDownload = true // 支持断点下载
                }
                // Installation is left to ApkInstallListener; the wrapper below adds only the MD5
                // gate.
                val installListener = ApkInstallListener(activity)
                downloader.task.setDownloadListener(object : DownloadListener {
                    override fun onStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long, extra: Extra?) {
                        installListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                    }

                    // A downloaded file that fails the MD5 check is not opened. A null path falls
                    // through to ApkInstallListener, which then launches nothing.
                    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
                        if (path != null && !matchesMd5(path, finalUpdate.md5)) {
                            return false
                        }
                        return installListener.onResult(throwable, path, url, extra)
                    }
                })
                Downloader.get(downloader.task.mContext).start(downloader.task)
                DownloadRunner.getInstance().start(downloader.task)
            }
            // Optional updates close the dialog right after starting, so no progress is shown
            // while the download runs.
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.base_lib_dialog_update, null, false)
        //=========================================初始化界面================================================================
        val btConfirm = view.findViewById<Button?>(R.id.bt_confirm) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.bt_confirm)))
        // Each lookup fails fast, naming the missing resource, when the layout lacks a view that
        // the binding needs.
        val imgClose = view.findViewById<ImageView?>(R.id.img_close) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.img_close)))
        val imgTop = view.findViewById<ImageView?>(R.id.img_top) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.img_top)))
        val linearContent = view.findViewById<LinearLayout?>(R.id.linear_content) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.linear_content)))
        val progressDownload = view.findViewById<ProgressBar?>(R.id.progress_download) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.progress_download)))
        val relContent = view.findViewById<RelativeLayout?>(R.id.rel_content) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.rel_content)))
        val relDownload = view.findViewById<RelativeLayout?>(R.id.rel_download) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.rel_download)))
        val tvDes = view.findViewById<TextView?>(R.id.tv_des) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tv_des)))
        val tvError = view.findViewById<TextView?>(R.id.tv_error) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tv_error)))
        val tvProgress = view.findViewById<TextView?>(R.id.tv_progress) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tv_progress)))
        val tvVersion = view.findViewById<TextView?>(R.id.tv_version) ?: throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tv_version)))
        // The binding is assembled by hand from the inflated root, which must be a RelativeLayout
        // for the cast to succeed.
        binding = UpdateDialogBinding(
            view as RelativeLayout, btConfirm, imgClose, imgTop, linearContent, progressDownload, relContent, relDownload, tvDes, tvError, tvProgress, tvVersion
        )
        binding?.root?.let { setContentView(it) }
        val wl = window?.attributes
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽为全屏
        wl?.height = WindowManager.LayoutParams.MATCH_PARENT //设置高为全屏

        // 标题
        update?.let {
            // A forced update cannot be closed by back, by an outside touch or by the close icon,
            // so confirm is the only action left.
            if (it.must == 1) {
                // 强制更新
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                binding?.imgClose?.visibility = View.GONE
            }

            binding?.tvVersion?.text = "【v${it.version}】更新日志"
            binding?.tvDes?.text = it.des
        }

        binding?.imgClose?.setOnClickListener { v -> onCloseClick(v) }
        binding?.btConfirm?.setOnClickListener { v -> onConfirmClick(v) }
        // After a failed or unverified download, the error text acts as the retry button.
        binding?.tvError?.setOnClickListener { v -> onRetryClick(v) }
        if (blueTheme) {
            // A missing application gives 0, and a colour of 0 skips the tint.
            val baseAppBlue = BaseApplication.instance?.let {
                ContextCompat.getColor(
                    it, R.color.base_app_blue
                )
            } ?: 0
            if (baseAppBlue != 0) {
                try {
                    binding?.imgTop?.setColorFilter(baseAppBlue)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The blue confirm background is applied even when no tint colour was found.
            binding?.btConfirm?.setBackgroundResource(R.drawable.shape_update_confirm_blue)
        }

        // 保存更新窗口的显示时间
        update?.apply {
            // Stores the time under a per-version key when the dialog is created, before the user
            // does anything. UpdateCheckWithCallback reads this key to decide when an optional
            // update may be shown again.
            MMKV.defaultMMKV().encode("${version}_sp_key_user_close_time", System.currentTimeMillis())
        }
    }
}
