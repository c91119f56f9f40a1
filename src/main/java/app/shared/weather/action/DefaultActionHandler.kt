package app.shared.weather.action

import app.init.BaseApplication
import app.shared.weather.ActionHandler
import shared.modules.app.AppRouter

/**
 * Used when no handler is installed in AppGlobals: the app's own navigation to the main screen.
 */
class DefaultActionHandler : ActionHandler by AppRouter(BaseApplication.instance!!)
