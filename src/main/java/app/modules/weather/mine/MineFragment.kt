/*
 * Wires the taps of the mine page and does nothing else. Each entry view in fragment_mine gets a
 * click listener that opens an activity with a plain Intent, starts a service, or routes a path
 * through ARouter. The fragment loads and shows no data itself. Every listener builds its Intent
 * at click time from requireContext, so the fragment must be attached when the tap arrives.
 */
package app.modules.weather.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.init.BaseFragment
import com.lanberia.library_base.feedback.FeedbackActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.AppWidgetListActivity
import com.lanberia.library_weather.mine.MessageListActivity
import com.lanberia.library_weather.nofitication.WeatherTTSpeechService
import com.lanberia.library_weather.wnl.module.dream.DreamActivity
import com.lanberia.library_weather.weather.city.SlidingMenuCityActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.lanberia.library_weather.wnl.module.calendar.FestivalActivity
import com.lanberia.library_weather.wnl.module.clocked.ClockInActivity
import com.lanberia.library_weather.weather.setting.SettingActivity
import com.lanberia.library_weather.weather.style.AppStyleActivity
import com.lanberia.library_weather.wnl.module.datecalculate.CalculateDateActivity
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import com.lanberia.library_weather.wnl.module.menstruation.ui.MenstruationActivity

/**
 * 我的：城市管理、语音播报、消息、周公解梦、黄历工具、打卡、桌面小组件、应用样式、意见反馈、设置、日期计算、星座
 */
class MineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_mine_city).setOnClickListener {
            startActivity(Intent(requireContext(), SlidingMenuCityActivity::class.java))
        }
        view.findViewById<View>(R.id.tv_mine_voice).setOnClickListener {
            // The voice entry starts WeatherTTSpeechService instead of opening a page.
            // ContextCompat uses startForegroundService on Android 8.0 and later and startService
            // before. On those newer versions the service must call startForeground soon after
            // starting, or the system stops it.
            ContextCompat.startForegroundService(requireContext(), Intent(requireContext(), WeatherTTSpeechService::class.java))
        }
        view.findViewById<View>(R.id.tv_mine_message).setOnClickListener {
            startActivity(Intent(requireContext(), MessageListActivity::class.java))
        }
        view.findViewById<View>(R.id.tv_mine_dream).setOnClickListener {
            startActivity(Intent(requireContext(), DreamActivity::class.java))
        }
        // 黄历工具
        mapOf(R.id.tv_mine_almanac to "/wnl/almanacTab", R.id.tv_mine_compass to "/wnl/almanacCompass", R.id.tv_mine_yiji to "/wnl/yiJiDetail")
            .forEach { (id, path) ->
                view.findViewById<View>(id).setOnClickListener { ARouter.getInstance().build(path).navigation(requireContext()) }
            }
        // Unlike the routed almanac entries above, which hand requireContext to ARouter, this
        // entry and the later ones use startActivity.
        view.findViewById<View>(R.id.tv_mine_festival).setOnClickListener {
            startActivity(Intent(requireContext(), FestivalActivity::class.java))
        }
        // 工具：打卡
        view.findViewById<View>(R.id.tv_mine_tool_clock_in).setOnClickListener {
            startActivity(Intent(requireContext(), ClockInActivity::class.java))
        }
        // These four entries share one pattern. The view id keys the activity class, and each
        // listener captures its own class. Adding an entry means adding a pair here and a matching
        // view in the layout.
        mapOf(
            R.id.tv_mine_widget to AppWidgetListActivity::class.java,
            R.id.tv_mine_style to AppStyleActivity::class.java,
            R.id.tv_mine_feedback to FeedbackActivity::class.java,
            R.id.tv_mine_setting to SettingActivity::class.java
        ).forEach { (id, page) ->
            view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), page)) }
        }
        // 工具：日期计算
        view.findViewById<View>(R.id.tv_mine_tool_date).setOnClickListener {
            startActivity(Intent(requireContext(), CalculateDateActivity::class.java))
        }
        // 工具：星座
        view.findViewById<View>(R.id.tv_mine_tool_constellation).setOnClickListener {
            // Opens the constellation page with no arg_tag extra. The grid tiles in
            // UConstellationFragment, by contrast, pass the tapped name.
            startActivity(Intent(requireContext(), ConstellationTabActivity::class.java))
        }
        // 工具：大姨妈
        view.findViewById<View>(R.id.tv_mine_tool_menstruation).setOnClickListener {
            startActivity(Intent(requireContext(), MenstruationActivity::class.java))
        }
    }
}
