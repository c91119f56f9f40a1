/*
 * Fills an almanac card with details of the current hour period for the date held by
 * CalendarManager, and sends taps on the card to other screens through ARouter. The constructor
 * looks up every child view once and wires the click listeners, so bindData only sets text and
 * images. bindData turns the shared java.util.Calendar into a lunar-java Solar and takes its
 * Lunar. From that it reads the hour's stem, branch, luck, time range, god directions and clash
 * data, then passes the day's hour list to AlmanacHourView. Nothing is bound when the manager or
 * its calendar is null.
 */
package app.calendar.almanac.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.weather.calendar.module.tab.CalendarManager
import app.calendar.almanac.CalendarCardAdapter
import app.calendar.almanac.model.AlmanacTabData
import app.config.SwitchManager
import com.alibaba.android.arouter.launcher.ARouter
import com.lanberia.library_weather.R
import com.lanberia.library_weather.config.SwitchEnum
import com.lanberia.library_weather.wnl.weight.AlmanacHourView
import com.nlf.calendar.util.LunarUtil
import com.nlf.calendar.LunarTime
import com.nlf.calendar.Solar
import java.util.Calendar

class AlmanacHourHolder(private val itemViewRoot: View) : CalendarCardAdapter.BaseCardHolder(itemViewRoot) {

    private var tianGanText: TextView? = itemViewRoot.findViewById(R.id.tv_hour_tian_gan)
    private var diZhiText: TextView? = itemViewRoot.findViewById(R.id.tv_hour_di_zhi)
    private var jiXiongIcon: ImageView? = itemViewRoot.findViewById(R.id.img_ji_xiong)
    private var jiXiongHourText: TextView? = itemViewRoot.findViewById(R.id.tv_ji_xiong_hour)
    private var caiShenText: TextView? = itemViewRoot.findViewById(R.id.tv_cai_shen)
    private var fuShenText: TextView? = itemViewRoot.findViewById(R.id.tv_fu_shen)
    private var xiShenText: TextView? = itemViewRoot.findViewById(R.id.tv_xi_shen)
    private var yangGuiText: TextView? = itemViewRoot.findViewById(R.id.tv_yang_gui)
    private var hourView: AlmanacHourView? = itemViewRoot.findViewById(R.id.almanac_hour_view)
    private var compassLayout: LinearLayout? = itemViewRoot.findViewById(R.id.linear_compass)
    private var hourLayout: LinearLayout? = itemViewRoot.findViewById(R.id.linear_hour)
    private var chongShaText: TextView? = itemViewRoot.findViewById(R.id.tv_chongsha)

    /**
     * Listeners are attached once per holder, not on each bind. The hour layout and the hour view
     * lead to the same route with the same extras.
     */
    init {
        compassLayout?.setOnClickListener { openCompass(it) }
        hourLayout?.setOnClickListener { openHourDetail(it) }
        hourView?.setOnClickListener { openHourDetailFromHour(it) }
    }

    /**
     * Navigation happens only while the COMPASS switch is open; otherwise the tap does nothing.
     */
    private fun openCompass(view: View) {
        if(SwitchManager.isOpen(SwitchEnum.COMPASS)) {
            ARouter.getInstance()
                .build("/wnl/almanacCompass")
                .withInt("dateType", 1)
                .navigation()
        }
    }

    private fun openHourDetail(view: View) {
        ARouter.getInstance()
            .build("/wnl/yiJiHour")
            .withInt("from", 1)
            .navigation()
    }

    private fun openHourDetailFromHour(view: View) {
        ARouter.getInstance()
            .build("/wnl/yiJiHour")
            .withInt("from", 1)
            .navigation()
    }

    override fun bindData(data: Any?, position: Int) {
        val almanacTabData = data as AlmanacTabData?
        val wnlCalendar = CalendarManager.getInstance().calendar
        if (wnlCalendar != null) {
            val calendar = wnlCalendar.calendar
            if (calendar != null) {
                // Calendar.MONTH is zero-based while Solar takes 1 to 12, hence the +1: a January
                // date reads 0 and is passed as 1. Hour, minute and second are passed too, so the
                // lunar hour follows the calendar's time and not just its day.
                val solarDateTime = Solar.fromYmdHms(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND))
                val lunarDate = solarDateTime.lunar
                val hourGan: String = LunarUtil.GAN[lunarDate.timeGanIndex + 1]
                val hourZhi: String = LunarUtil.ZHI[lunarDate.timeZhiIndex + 1]
                val hourLuck = lunarDate.timeTianShenLuck
                // The range joins the period's start and end times with a dash, for example
                // 13:00-14:59.
                val hourRange =
                    lunarDate.time.minHm + "-" + lunarDate.time.maxHm
                val caiShen = lunarDate.timePositionCaiDesc
                val yangGui = lunarDate.timePositionYangGuiDesc
                val fuShen = lunarDate.timePositionFuDesc
                val xiShen = lunarDate.timePositionXiDesc
                val chongInfo: LunarTime = lunarDate.time
                // Builds text of the form 冲<zodiac>(<stem><branch>)煞<direction>. The stem comes
                // from CHONG_GAN, indexed by this hour's gan index, and the other parts come from
                // the LunarTime fields.
                val chongSha = StringBuilder("冲").append(chongInfo.chongShengXiao).append("(")
                    .append(LunarUtil.CHONG_GAN[chongInfo.ganIndex]).append(chongInfo.chong)
                    .append(")").append("煞")
                    .append(chongInfo.sha)
                this.chongShaText?.text = chongSha.toString()
                tianGanText?.text = hourGan
                diZhiText?.text = hourZhi
                jiXiongHourText?.text = hourRange
                // Only the two luck values 吉 and 凶 change the icon; any other value leaves
                // whatever image the view already shows.
                if ("吉" == hourLuck) {
                    jiXiongIcon?.setImageResource(R.mipmap.ic_jixiong_ji)
                } else if ("凶" == hourLuck) {
                    jiXiongIcon?.setImageResource(R.mipmap.ic_jixiong_xiong)
                }
                caiShenText?.text = caiShen
                xiShenText?.text = xiShen
                fuShenText?.text = fuShen
                yangGuiText?.text = yangGui
                val curHourIndex = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12
                // The hour view receives the whole list of hour periods for the lunar day, not
                // only the current one.
                hourView?.setHourList(lunarDate.times)
            }
        }
    }
}
