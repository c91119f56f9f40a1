/*
 * Closes the given date-calculation activity when the title bar's back button is pressed.
 */
package app.wnl.datecalculate

import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.wnl.module.datecalculate.CalculateDateActivity

class FinishOnBackListener(val activity: CalculateDateActivity) : TitleBar.OnBackClickListener {

    override fun onBackClick() {
        activity.finish()
    }
}
