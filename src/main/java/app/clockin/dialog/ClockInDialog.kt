/*
 * Full-screen dialog that shows a clock-in result and a template ad. onCreate inflates the layout,
 * checks every needed view, and stores them in binding. It then fills the day and time from the
 * optional DTOClockIn and requests an ad sized to the screen width. Tapping the close button or
 * the outer area dismisses the dialog. Taps on the content area are absorbed so they do not
 * dismiss it.
 */
package app.clockin.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import app.databinding.ClockInDialogBinding
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockIn
import app.init.BaseApplication
import app.utils.ProcessUtils

class ClockInDialog(
    val activity: FragmentActivity, private val clockIn: DTOClockIn?
) : Dialog(activity, R.style.full_screen_dialog) {

    /**
     * Stays null until onCreate runs. AdDialogListener reads it through safe calls, so it must be
     * assigned before the ad is requested.
     */
    var binding: ClockInDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.dialog_clock_in, null, false)
        val cardAd = view.findViewById<CardView>(R.id.card_ad)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.card_ad))
        val frameAd = view.findViewById<FrameLayout>(R.id.frame_ad)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.frame_ad))
        val closeButton = view.findViewById<ImageView>(R.id.img_close)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.img_close))
        val contentArea = view.findViewById<RelativeLayout>(R.id.rel_content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.rel_content))
        val root = view as RelativeLayout
        val dayText = view.findViewById<TextView>(R.id.tv_day)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_day))
        val timeText = view.findViewById<TextView>(R.id.tv_time)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_time))
        // The root layout is passed twice, so the same view fills two of the binding's slots.
        val dialogBinding = ClockInDialogBinding(
            root, cardAd, frameAd, closeButton, contentArea, root, dayText, timeText
        )
        binding = dialogBinding
        setContentView(dialogBinding.root)
        // 设置全屏显示
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // With a null clockIn, the day and time views keep whatever text the layout gives them.
        clockIn?.let {
            binding?.dayText?.text = it.day
            binding?.timeText?.text = it.time
        }
        val adHelper = WeatherAdHelper()
        val adRequest = AdRequest()
        adRequest.container = binding?.frameAd
        // 广告宽度: 屏幕宽度减去 80dp 换算的像素
        adRequest.width = ProcessUtils.getScreenWidth().toFloat() -
            ((BaseApplication.instance?.resources?.displayMetrics?.density?.let {
                // The margin is 80dp in pixels, with a density of 3.0 assumed if the application
                // or density is missing or zero. For example, at density 2.75 the margin is 220 +
                // 0.5 = 220.5, so a 1080px screen gives a width of 859.5. The value stays a float
                // and is not rounded.
                if (it == 0f) 80f * 3.0f else it * 80f
            } ?: (80f * 3.0f)) + 0.5f)
        adRequest.adId = "10020templateSKDR"
        // When the ad shows, the listener makes the ad card visible through this dialog's binding,
        // which is already set by this point.
        adHelper.loadAd(activity, adRequest, AdDialogListener(this))
        binding?.closeButton?.setOnClickListener { onCloseClick(it) }
        binding?.dismissArea?.setOnClickListener { onFrameClick(it) }
        // The content area's own listener takes taps inside it, so they never reach the outer
        // area's dismiss handler.
        binding?.contentArea?.setOnClickListener { onEmptyClick(it) }
    }

    fun onCloseClick(view: View) {
        this.dismiss()
    }

    fun onFrameClick(view: View) {
        this.dismiss()
    }

    fun onEmptyClick(view: View) {
        // do nothing
    }
}
