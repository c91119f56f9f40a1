package app.modules.weather.calendar.page.almanac

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.init.BaseFragment

/**
 * 黄历（页面内容随其功能加入）
 */
class AlmanacFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "黄历"
            gravity = Gravity.CENTER
        }

    companion object {
        @JvmStatic
        fun newInstance() = AlmanacFragment()
    }
}
