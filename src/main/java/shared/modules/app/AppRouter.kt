package shared.modules.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.shared.weather.ActionHandler
import app.modules.main.event.SelectTabEvent
import app.rx.RxBus
import com.lanberia.jimiweather.home.MainActivity

/**
 * The app's navigation for pages in library modules: both going back and opening a tab lead to the
 * main screen.
 */
class AppRouter(private val application: Application) : ActionHandler {

    override fun goBack(activity: Activity) {
        activity.startActivity(mainIntent())
    }

    override fun open(context: Context, tab: String) {
        val intent = mainIntent()
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        RxBus.getInstance().subject.onNext(SelectTabEvent(tab))
    }

    private fun mainIntent(): Intent {
        return Intent(application, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
