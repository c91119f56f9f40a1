/*
 * Builds its view in code with no layout file. The view is a centered vertical column with a title
 * and a red link that routes through ARouter.
 */
package app.modules.weather.calendar.page.almanac

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.init.BaseFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lanberia.library_weather.R

/**
 * 择吉日：打开宜忌查询（/wnl/yiJiDetail）
 */
class ChooseDayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = "择吉日" })
            addView(TextView(context).apply {
                text = "宜忌查询"
                // The padding is in raw pixels, 32 above and below, so the link's tap area varies
                // with screen density.
                setPadding(0, 32, 0, 32)
                setTextColor(context.getColor(R.color.wnl_app_red))
                setOnClickListener { ARouter.getInstance().build("/wnl/yiJiDetail").navigation() }
            })
        }
}
