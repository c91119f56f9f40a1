package app.modules.weather.calendar.page.almanac

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import almanac.AlmanacAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseFragment
import calendar.CalendarStore
import com.lanberia.library_weather.R
import com.nlf.calendar.Solar
import java.util.Calendar

/**
 * 黄历：选中日期（没有选中时为今天）的公历、农历与宜忌；参数 arg_has_back 为 true 时显示返回键
 */
class AlmanacFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_almanac, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val back = view.findViewById<View>(R.id.img_back)
        back.visibility = if (arguments?.getBoolean("arg_has_back") == true) View.VISIBLE else View.GONE
        back.setOnClickListener { activity?.finish() }

        val date = CalendarStore.getInstance().getCurrent()?.getCalendar() ?: Calendar.getInstance()
        val solar = Solar.fromYmd(date[Calendar.YEAR], date[Calendar.MONTH] + 1, date[Calendar.DAY_OF_MONTH])
        val lunar = solar.lunar
        view.findViewById<TextView>(R.id.tv_almanac_date).text =
            "${solar.year}年${solar.month}月${solar.day}日 星期${solar.weekInChinese}"
        view.findViewById<TextView>(R.id.tv_almanac_lunar).text =
            "农历${lunar.monthInChinese}月${lunar.dayInChinese} ${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日"
        view.findViewById<TextView>(R.id.tv_almanac_yi).text = "宜 " + lunar.dayYi.joinToString(" ")
        view.findViewById<TextView>(R.id.tv_almanac_ji).text = "忌 " + lunar.dayJi.joinToString(" ")
        view.findViewById<RecyclerView>(R.id.recycler_almanac).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AlmanacAdapter()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = AlmanacFragment()
    }
}
