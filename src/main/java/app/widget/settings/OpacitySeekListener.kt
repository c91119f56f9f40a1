/*
 * Forwards seek bar moves to the widget edit activity, which updates its percentage label and
 * redraws the background at that opacity.
 */
package app.widget.settings

import android.graphics.Color
import android.widget.SeekBar
import com.lanberia.library_weather.appwidget.AppWidgetEditActivity

/**
 * seekbar 监听器
 */
class OpacitySeekListener(@JvmField val activity: AppWidgetEditActivity) : SeekBar.OnSeekBarChangeListener {
  /**
   * Runs for user and programmatic changes alike; progress is shown as a percent, so 40 shows
   * "40%".
   */
  override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    val opacityText = activity.opacityText
    if (opacityText != null) {
      opacityText.text = "$progress%"
    }
    // Color.parseColor throws on a string it cannot parse, so backgroundColor must hold a valid
    // color string.
    activity.updateBackground(Color.parseColor(activity.backgroundColor), progress)
  }

  override fun onStartTrackingTouch(seekBar: SeekBar?) {

  }

  override fun onStopTrackingTouch(seekBar: SeekBar?) {

  }
}
