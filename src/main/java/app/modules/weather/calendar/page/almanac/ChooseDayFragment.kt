package app.modules.weather.calendar.page.almanac

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.init.BaseFragment

/**
 * 择吉日（页面内容随其功能加入）
 */
class ChooseDayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "择吉日"
            gravity = Gravity.CENTER
        }
}
