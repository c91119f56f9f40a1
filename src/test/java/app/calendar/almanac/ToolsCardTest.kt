/*
 * Robolectric tests on the tools card at position 3 and the hour card at position 2 of
 * EHomeCalendarFragment's list. The tools list follows dreamSwitch in SwitchManager.appConfig, and
 * each entry starts its page. The hour card follows the time set on CalendarManager and gates its
 * compass row on compassSwitch. tearDown clears appConfig and RxBus subscriptions so switches and
 * subscribers do not carry into the next test.
 */
package app.calendar.almanac

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.SwitchManager
import app.modules.main.event.SelectTabEvent
import app.modules.weather.calendar.page.home.EHomeCalendarFragment
import app.rx.RxBus
import com.lanberia.jimiweather.home.MainActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import com.lanberia.library_weather.wnl.module.dream.DreamActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.host
import com.app.weather.calendar.module.tab.CalendarManager
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiHourActivity
import com.nlf.calendar.Solar
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

/** The calendar tab's hour card; its tools card: four tools by the DREAM switch, each opening its page; 更多 → the my tab */
@RunWith(RobolectricTestRunner::class)
class ToolsCardTest {

    @After
    fun tearDown() {
        SwitchManager.appConfig = null
        RxBus.getInstance().unregister(this)
    }

    /**
     * Each call hosts a new fragment, so a switch set before the call shows in the new card. The
     * list is laid out tall enough that the requested row is bound.
     */
    private fun card(position: Int): View {
        val activity = host(EHomeCalendarFragment())
        val cards = activity.findViewById<RecyclerView>(R.id.recycler_calendar_cards)
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 1080, 20000)
        return cards.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun toolsCard() = card(3)

    /**
     * Lays the grid out before reading rows, since holders exist only for laid-out positions; each
     * tool row is a TextView.
     */
    private fun View.tools(): List<TextView> = findViewById<RecyclerView>(R.id.recycler_calendar_tools).let { grid ->
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 2000)
        (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
    }

    @Test
    fun toolsFollowTheDreamSwitchAndOpenTheirPages() {
        // Removes the cached config so the plain tool list without the dream entry is shown.
        MMKV.defaultMMKV().remove("cache_key_app_config")
        val plain = toolsCard()
        assertEquals(listOf("日期计算", "节日", "宜忌", "星座"), plain.tools().map { it.text.toString() })
        plain.tools()[3].performClick()
        assertEquals(ConstellationTabActivity::class.java.name, shadowOf(plain.context as android.app.Activity).nextStartedActivity.component!!.className)

        SwitchManager.appConfig = DTOAppConfig().apply { switchConfig = DTOAppConfig.DTOSwitch().apply { dreamSwitch = 1 } }
        val withDream = toolsCard()
        // With dreamSwitch 1 the dream tool goes first and the list stays at four entries,
        // dropping 星座.
        assertEquals(listOf("周公解梦", "日期计算", "节日", "宜忌"), withDream.tools().map { it.text.toString() })
        withDream.tools()[0].performClick()
        val activity = withDream.context as android.app.Activity
        assertEquals(DreamActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val tabs = mutableListOf<String?>()
        RxBus.getInstance().subscribe(this, SelectTabEvent::class.java) { tabs += it.tag }
        // 更多 both starts MainActivity and posts a SelectTabEvent with tag my, which the
        // subscription above collects.
        withDream.findViewById<View>(R.id.tv_more).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(listOf("my"), tabs)
    }

    @Test
    fun hourCardShowsThisHourAndOpensHourAndCompassPages() {
        // Sets _ARouter's static mContext to the application by reflection before the card's
        // clicks start pages.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication())
        // card(2) only supplies a laid-out list; the holder itself is rebound below after the
        // calendar changes.
        val cards = card(2).parent as RecyclerView
        // the calendar tab opens on now; a day picked on it, at 9:30, rebinds the card
        CalendarManager.getInstance().calendar = WnlCalendar().apply { calendar.set(2026, Calendar.FEBRUARY, 17, 9, 30, 0) }
        val holder = cards.findViewHolderForAdapterPosition(2) as CalendarCardAdapter.BaseCardHolder
        holder.bind(null, 2)
        val card = holder.itemView
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        // The expected values come from the lunar library for the same moment; 9:30 falls in the
        // 09:00-10:59 range shown in tv_ji_xiong_hour.
        val time = Solar.fromYmdHms(2026, 2, 17, 9, 30, 0).lunar.time
        assertEquals(listOf(time.gan, time.zhi, "09:00-10:59"), listOf(text(R.id.tv_hour_tian_gan), text(R.id.tv_hour_di_zhi), text(R.id.tv_ji_xiong_hour)))
        assertEquals("冲${time.chongShengXiao}(${time.chongGan}${time.chong})煞${time.sha}", text(R.id.tv_chongsha))
        assertEquals(listOf(time.positionXiDesc, time.positionYangGuiDesc), listOf(text(R.id.tv_xi_shen), text(R.id.tv_yang_gui)))
        assertEquals(13, card.findViewById<android.view.ViewGroup>(R.id.almanac_hour_view).childCount)

        // nextStartedActivity on the application's shadow removes each intent it returns, so the
        // null check below sees only what the compass click starts.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        card.findViewById<View>(R.id.linear_hour).performClick()
        val hour = app.nextStartedActivity
        assertEquals(AlmanacYiJiHourActivity::class.java.name, hour.component!!.className)
        assertEquals(1, hour.getIntExtra("from", -1))
        // Without compassSwitch the compass row starts nothing; setting it to 1 makes the same
        // click start a page with dateType 1.
        MMKV.defaultMMKV().remove("cache_key_app_config")
        card.findViewById<View>(R.id.linear_compass).performClick()
        assertNull(app.nextStartedActivity)
        SwitchManager.appConfig = DTOAppConfig().apply { switchConfig = DTOAppConfig.DTOSwitch().apply { compassSwitch = 1 } }
        card.findViewById<View>(R.id.linear_compass).performClick()
        assertEquals(1, app.nextStartedActivity.getIntExtra("dateType", -1))
    }
}
