/*
 * Shows air quality for the current area. The data is requested when the view is created and again
 * each time the fragment is shown after being hidden. The reply fills the number, level, primary
 * pollutant and one text row per pollutant.
 */
package app.modules.weather.env.aqi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.init.BaseFragment
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.aqi.dto.DTOAqi
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

/**
 * 空气质量
 */
class AqiFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_aqi, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.img_back).apply {
            // Absent arguments and a missing flag both read as false, which hides the button. When
            // shown, it finishes the host activity.
            visibility = if (arguments?.getBoolean("arg_has_back") == true) View.VISIBLE else View.GONE
            setOnClickListener { activity?.finish() }
        }
        fetchAqi()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden flag changes only on show and hide transactions, not on first creation. Each
        // reshow refetches, so a changed current area is picked up.
        if (!hidden) {
            fetchAqi()
        }
    }

    private fun fetchAqi() {
        // Without a current area nothing is requested, and the title keeps its layout text.
        val area = AreaHelper.currentArea ?: return
        view?.findViewById<TextView>(R.id.tv_title)?.text = "${area.areaName} 空气质量"
        RankingRequestManager.getApi().getAqi(area.areaId).enqueue(object : BaseUpdateCallback<DTOAqi>() {
            override fun onSuccess(data: DTOAqi?, code: Int, msg: String?) {
                // A nonzero code or missing data leaves the previous values on screen.
                if (code == 0 && data != null) {
                    showAqi(data)
                }
            }
        })
    }

    private fun showAqi(data: DTOAqi) {
        // The reply can arrive after the view is destroyed. view is null then and nothing is
        // drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_aqi).text = data.aqi.toString()
        view.findViewById<TextView>(R.id.tv_level).text = data.level
        // AQI 不超过 50 时没有首要污染物
        view.findViewById<TextView>(R.id.tv_primary).text = "首要污染物：${data.primary ?: "无"}"
        val container = view.findViewById<LinearLayout>(R.id.linear_pollutant)
        // Cleared first, so a refetch replaces the rows instead of adding to them.
        container.removeAllViews()
        data.pollutants?.forEach { pollutant ->
            container.addView(TextView(view.context).apply {
                // For example, name PM2.5, value 35 and unit μg/m³ give "PM2.5  35μg/m³". A null
                // unit adds nothing.
                text = "${pollutant.name}  ${pollutant.value}${pollutant.unit ?: ""}"
                textSize = 14f
                setTextColor(ContextCompat.getColor(view.context, R.color.text_main))
                setPadding(0, 12, 0, 12)
            })
        }
    }
}
