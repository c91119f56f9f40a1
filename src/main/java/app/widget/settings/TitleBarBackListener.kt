/*
 * Closes the widget edit activity when the title bar's back button is pressed.
 */
package app.widget.settings

import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.appwidget.AppWidgetEditActivity

/**
 * title bar back listen
 */
class TitleBarBackListener(@JvmField val activity: AppWidgetEditActivity) : TitleBar.OnBackClickListener {
	override fun onBackClick() {
		activity.finish()
	}
}
