/*
 * Drives the launcher through every screen it opens before a deadline, then renders the last
 * screen into a 1080×1920 bitmap with any dialog still showing drawn on top. Three system
 * properties steer the run: weather.api.base is left alone when set, start.seconds gives the run
 * length and defaults to 8, and start.screenshot gives the PNG's path. Texts are printed by
 * walking the same view trees that were drawn.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.io.File

/**
 * The app's start under Robolectric (README: "Start the app"): starts the stand-in server, creates the
 * manifest's Application, launches the manifest's launcher activity, follows the screens it starts
 * while it runs, then saves a screenshot of the screen it shows and prints that screen's texts.
 * Not a test (surefire's default names leave it out); run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        if (System.getProperty("weather.api.base") == null) {
            System.setProperty("weather.api.base", StandInServer.start().baseUrl())
        }
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        // setup() takes the activity through create, start, resume and visible, and the launch
        // intent is passed so the activity sees its extras.
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The deadline is wall-clock time: with start.seconds=8 it is now plus 8000 ms. A value
        // that is not a number throws.
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock 200 ms and runs what falls due, so delayed
            // posts such as timers fire far faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            // Only a start requested by the current activity is followed, one per pass, and the
            // activity it replaces is left as it is.
            val next: Intent? = shadowOf(activity).nextStartedActivity
            val target = next?.component?.className
            if (target != null) {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, next).setup().get()
            }
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // EXACTLY forces the root to the full canvas, matching the layout bounds below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(canvas)
        dialog?.let {
            // A dialog window sits centred over the screen, under a dim.
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            canvas.drawColor(0x99000000.toInt())
            // This centres the dialog: a 900×600 dialog is drawn from (90, 660).
            canvas.translate((1080 - it.measuredWidth) / 2f, (1920 - it.measuredHeight) / 2f)
            it.draw(canvas)
        }
        // The default path is relative, so it resolves against the working directory.
        val file = File(System.getProperty("start.screenshot") ?: "target/screenshot.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name}" + (if (dialog != null) " with a dialog" else ""))
        println("Screenshot: $file")
        println("Visible texts:")
        listOfNotNull(root, dialog).forEach { printTexts(it) }
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
