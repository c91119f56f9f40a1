package app.shared.weather.action

import android.app.Activity
import android.content.Context
import app.shared.weather.ActionHandler

/**
 * Used when the app installed no handler: the caller's own finish() is all that going back does, and
 * there is no main screen to open.
 */
class DefaultActionHandler : ActionHandler {

    override fun goBack(activity: Activity) {}

    override fun open(context: Context, tab: String) {}
}
