/*
 * Closes the given history activity when the title bar's back button is clicked.
 */
package app.clockin.ui

import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.wnl.module.clocked.ClockInHistoryActivity

class ClockInHistoryBackListener(
    private val activity: ClockInHistoryActivity
) : TitleBar.OnBackClickListener {
    override fun onBackClick() {
        activity.finish()
    }
}
