package app.shared.weather

import android.app.Activity
import android.content.Context

/**
 * Navigation that library pages hand to the app: leaving a page, opening a main-screen tab.
 */
interface ActionHandler {

    fun goBack(activity: Activity)

    fun open(context: Context, tab: String)
}
