/*
 * Tests the update flow: the check callbacks decide whether to show UpdateDialog, and the dialog
 * downloads the APK into the external files dir, compares its md5 and starts the package installer
 * through a FileProvider content URI. check() runs a call synchronously and hands the response to
 * the callback, so results are known without waiting; the first test uses the real enqueue instead
 * and waits. setUp clears the stored close time and the FileProvider root cache, so interval and
 * path state do not leak between tests.
 */
package app.update

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.lanberia.library_base.R
import com.lanberia.library_base.update.dto.DTOUpdate
import com.tencent.mmkv.MMKV
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn
import java.io.File
import lib.file.FileHelper

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    private lateinit var activity: Activity
    /**
     * A getter, so each use asks RankingRequestManager for the API again.
     */
    private val api get() = RankingRequestManager.getApi()

    @Before
    fun setUp() {
        StandIn.start()
        // The close time is stored under a key that begins with the version; removing it lets the
        // interval check start with no prior close.
        MMKV.defaultMMKV().remove("5.8.0_sp_key_user_close_time")
        // FileProvider keeps its roots across tests, while each test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /** Runs a check and hands its answer to the callback, as Retrofit does. */
    private fun check(callback: BaseUpdateCallback<DTOUpdate>, version: String? = null) {
        // With no version the call asks as the default and gets an optional update. Asking as
        // 5.8.0 gets no update, and 4.9.0 gets a forced one.
        val call = if (version == null) api.checkUpdate() else api.checkUpdate(version)
        callback.onResponse(call, call.execute())
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as UpdateDialog?
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The file the download writes and the installer points at; its name is the version plus .apk.
     */
    private fun apk() = File(activity.getExternalFilesDir("apk"), "5.8.0.apk")

    private fun assertInstalls(intent: Intent?) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The path maps the apk folder through the provider's apk root, which is why setUp clears
        // the provider cache.
        assertEquals("content://com.jijia.jzweather.icecream.provider/apk/5.8.0.apk", intent.data.toString())
    }

    @Test
    fun automaticCheckShowsOptionalUpdateOncePerIntervalAndInstallsInBackground() {
        var finished = 0
        // enqueue answers asynchronously, so the dialog is waited for rather than checked at once.
        api.checkUpdate().enqueue(UpdateCheckWithCallback({ finished++ }, activity, false))
        StandIn.waitUntil("update dialog") { dialog()?.isShowing == true }
        val dialog = dialog()!!
        val root = dialog.window!!.decorView
        assertEquals("【v5.8.0】更新日志", root.text(R.id.tv_version))
        assertTrue(root.text(R.id.tv_des).startsWith("1. 新增15天天气趋势"))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.img_close).visibility)

        // Confirming an optional update closes the dialog and counts finished once, while the
        // download carries on and ends in the installer intent.
        root.findViewById<View>(R.id.bt_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(1, finished)
        StandIn.waitUntil("installer") { shadowOf(activity).peekNextStartedActivity() != null }
        assertInstalls(shadowOf(activity).nextStartedActivity)

        // Within the interval (86400 s) no dialog; once it has passed, the dialog again.
        check(UpdateCheckWithCallback({ finished++ }, activity, false))
        // The latest dialog is still the old one, so no new dialog was shown, yet finished still
        // rose to 2.
        assertEquals(dialog, dialog())
        assertEquals(2, finished)
        // 86,401,000 ms is one second past the 86,400 s interval, so the next check must show a
        // new dialog.
        MMKV.defaultMMKV().encode("5.8.0_sp_key_user_close_time", System.currentTimeMillis() - 86_401_000L)
        check(UpdateCheckWithCallback({ finished++ }, activity, false))
        assertTrue(dialog() != dialog && dialog()!!.isShowing)
    }

    @Test
    fun automaticCheckOnLatestVersionJustFinishes() {
        var finished = 0
        // Asking as 5.8.0 yields no update, so the callback only reports finished.
        check(UpdateCheckWithCallback({ finished++ }, activity, false), "5.8.0")
        assertEquals(1, finished)
        assertNull(dialog())
    }

    @Test
    fun anUpdateThatShowsNoDialogStillFinishes() {
        var finished = 0
        // Shown once already (interval 0); a forced update while the screen is finishing.
        MMKV.defaultMMKV().encode("5.8.0_sp_key_user_close_time", System.currentTimeMillis())
        // onSuccess is called directly with the DTO, skipping the network.
        UpdateCheckWithCallback({ finished++ }, activity, false).onSuccess(DTOUpdate().apply { need = 1; version = "5.8.0" }, 0, null)
        activity.finish()
        // A forced update with a finishing activity shows no dialog, but finished still rises to
        // 2.
        UpdateCheckWithCallback({ finished++ }, activity, true).onSuccess(DTOUpdate().apply { need = 1; must = 1 }, 0, null)
        assertEquals(2, finished)
        assertNull(dialog())
    }

    @Test
    fun forcedUpdateCannotBeClosedDownloadsWithProgressAndInstalls() {
        check(UpdateCheckWithCallback({}, activity, false), "4.9.0")
        val dialog = dialog()!!
        val root = dialog.window!!.decorView
        // A forced update can be neither cancelled nor closed with the close button.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, root.findViewById<View>(R.id.img_close).visibility)

        root.findViewById<View>(R.id.bt_confirm).performClick()
        // Confirming switches the dialog to its download view; the progress reads 100% once the
        // installer has started.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.rel_download).visibility)
        StandIn.waitUntil("installer") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("100%", root.text(R.id.tv_progress))
        assertInstalls(shadowOf(activity).nextStartedActivity)
        // Starting the installer for a forced update also finishes the activity.
        assertTrue(activity.isFinishing)
        // The downloaded file's md5 must equal the one the API returns.
        assertEquals(api.checkUpdate("4.9.0").execute().body()!!.data!!.md5, FileHelper.md5Hex(apk()))

        // The APK is there now: confirming again installs it at once, without downloading.
        val again = UpdateDialog(activity, api.checkUpdate("4.9.0").execute().body()!!.data, false).apply { show() }
        again.findViewById<View>(R.id.bt_confirm).performClick()
        assertInstalls(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wrongMd5ShowsErrorAndTappingItRetries() {
        val update = api.checkUpdate("4.9.0").execute().body()!!.data!!
        val md5 = update.md5
        // A hash that the downloaded file does not match makes the dialog show its error view and
        // start nothing.
        update.md5 = "0123456789abcdef0123456789abcdef"
        val dialog = UpdateDialog(activity, update, false).apply { show() }
        dialog.findViewById<View>(R.id.bt_confirm).performClick()
        val error = dialog.findViewById<View>(R.id.tv_error)
        StandIn.waitUntil("download error") { error.visibility == View.VISIBLE }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(dialog.isShowing)

        // With the true md5 restored, tapping the error retries, and this time the dialog closes
        // and installs.
        update.md5 = md5
        error.performClick()
        StandIn.waitUntil("installer") { shadowOf(activity).peekNextStartedActivity() != null }
        assertFalse(dialog.isShowing)
        assertInstalls(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun manualCheckShowsDialogOrSaysLatest() {
        // The manual callback shows the dialog when an update exists and a 已是最新版本 toast when none
        // does.
        check(UpdateCheckCallback(activity, true))
        assertTrue(dialog()!!.isShowing)

        check(UpdateCheckCallback(activity, true), "5.8.0")
        StandIn.waitUntil("toast") { ShadowToast.shownToastCount() > 0 }
        // The toast text is read from its view's message TextView.
        assertEquals("已是最新版本", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
