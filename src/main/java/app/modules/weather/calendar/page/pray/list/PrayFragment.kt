package app.modules.weather.calendar.page.pray.list

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.init.BaseFragment

/**
 * 祈福（页面内容随其功能加入）
 */
class PrayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "祈福"
            gravity = Gravity.CENTER
        }

    companion object {
        @JvmStatic
        fun newInstance() = PrayFragment()
    }
}
