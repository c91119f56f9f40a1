/*
 * Tests the date tools reached from the mine page: days between two dates, lunar and solar
 * conversion, and adding or subtracting days. tab() builds a fresh CalculateDateActivity, switches
 * its ViewPager and returns the resumed fragment. pick() drives the latest AlertDialog picker: it
 * can choose the calendar first, then sets the year, 1-based month and day and confirms. The main
 * looper is idled after each click so results are on screen before they are read, and the router's
 * static context is set to this test's Application so started activities appear in its shadow.
 */
package app.wnl.datecalculate

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.modules.weather.mine.MineFragment
import calendar.CalendarStore
import com.google.android.material.tabs.TabLayout
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.almanac.AlmanacTabActivity
import com.lanberia.library_weather.wnl.module.datecalculate.CalculateDateActivity
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DateCalculateTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** the date tool's tab [index], as the screen shows it */
    private fun tab(index: Int): Fragment {
        val activity = Robolectric.buildActivity(CalculateDateActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
        idle()
        // Picks the resumed fragment, which is taken as the tab on screen after the switch.
        return activity.supportFragmentManager.fragments.first { it.isResumed }
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** in the open picker: optionally switch the calendar, set year/month(1-based)/day, confirm */
    private fun pick(year: Int, month: Int, day: Int, lunar: Boolean? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Null leaves the picker in the calendar it opened with; true or false clicks the lunar or
        // solar radio before the values are set.
        lunar?.let { dialog.findViewById<RadioButton>(if (it) R.id.rb_picker_lunar else R.id.rb_picker_solar).performClick() }
        dialog.findViewById<NumberPicker>(R.id.np_picker_year).value = year
        dialog.findViewById<NumberPicker>(R.id.np_picker_month).value = month
        dialog.findViewById<NumberPicker>(R.id.np_picker_day).value = day
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** ARouter keeps the Application of its first init (a JVM-wide static); a navigation with no context starts there */
    @Before
    fun pointTheRouterAtThisTestsApp() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
    }

    private fun assertOpensAlmanacOn(year: Int, month: Int, day: Int) {
        assertEquals(AlmanacTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val chosen = CalendarStore.getInstance().getCurrent().getCalendar()
        // Calendar months are 0-based while the argument is 1-based, hence month - 1.
        assertEquals(listOf(year, month - 1, day), listOf(chosen[Calendar.YEAR], chosen[Calendar.MONTH], chosen[Calendar.DAY_OF_MONTH]))
    }

    @Test
    fun mineToolOpensTheThreeToolsAndBackCloses() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        // commitNow adds the fragment at once, so its view exists for the click.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.tv_mine_tool_date).performClick()
        assertEquals(CalculateDateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val activity = Robolectric.buildActivity(CalculateDateActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("计算日期差", "农历公历转换", "日期加减"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (activity.findViewById<ViewGroup>(R.id.title_bar_calculate_date).getChildAt(0)).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun daysBetweenASolarAndALunarDate() {
        val between = tab(0)
        between.click(R.id.rel_start_time)
        // Solar 2024-01-01, a Monday.
        pick(2024, 1, 1)
        assertEquals("2024.01.01/周一", between.text(R.id.tv_start_time))
        between.click(R.id.rel_end_time)
        pick(2024, 1, 1, lunar = true)
        // 农历2024年正月初一 = 2024-02-10
        assertEquals("2024年正月初一/周六", between.text(R.id.tv_end_time))
        // From 2024-01-01 to 2024-02-10 is 31 days for January plus 9 = 40.
        assertEquals("40", between.text(R.id.tv_result))
        // a lunar date reopens the lunar picker; an end before the start counts the same way
        between.click(R.id.rel_end_time)
        // Because the end date is now lunar, the picker must reopen with the lunar radio checked.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById<RadioButton>(R.id.rb_picker_lunar).isChecked)
        // From 2023-12-02 to 2024-01-01 is 30 days; an end before the start still gives a positive
        // count.
        pick(2023, 12, 2, lunar = false)
        assertEquals("30", between.text(R.id.tv_result))
    }

    @Test
    fun lunarToSolarAndBackThenTheAlmanac() {
        val convert = tab(1)
        convert.click(R.id.rb_lunar_to_solar)
        convert.click(R.id.rel_start_time)
        // Lunar-to-solar mode opens the picker already in lunar, so pick() passes no calendar.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById<RadioButton>(R.id.rb_picker_lunar).isChecked)
        pick(2024, 1, 1)
        assertEquals("2024年2月10日", convert.text(R.id.tv_result))
        convert.click(R.id.rb_solar_to_lunar)
        // Switching the direction keeps the converted date, 2024-02-10, as the new start.
        assertEquals("2024.02.10/周六", convert.text(R.id.tv_start_time))
        assertEquals("2024(甲辰龙年) 正月初一", convert.text(R.id.tv_result))
        convert.click(R.id.rel_result)
        // Tapping the result opens the almanac on the converted solar date.
        assertOpensAlmanacOn(2024, 2, 10)
    }

    @Test
    fun plusMinusDaysKeepsTheLastResultOnBadInput() {
        val plus = tab(2)
        plus.click(R.id.rel_start_time)
        pick(2024, 2, 28)
        val days = plus.requireView().findViewById<EditText>(R.id.et_day)
        days.setText("2")
        plus.click(R.id.bt_query)
        // 2024 is a leap year, so February 28 plus 2 days passes the 29th and lands on March 1.
        // The lunar part is built from the same library for the expected text.
        assertEquals("2024.3.1 周五 " + Solar.fromYmd(2024, 3, 1).lunar.let { it.monthInChinese + "月" + it.dayInChinese }, plus.text(R.id.tv_result))
        // 向前: the days go back; the radio change recalculates
        plus.click(R.id.rb_forward)
        // Going back 2 days from February 28 gives February 26, a Monday.
        assertTrue(plus.text(R.id.tv_result).startsWith("2024.2.26 周一 "))
        days.setText("x")
        // Non-numeric days submitted with the GO action leave the last good result in place.
        days.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertTrue(plus.text(R.id.tv_result).startsWith("2024.2.26 周一 "))
        plus.click(R.id.rel_result)
        // The almanac opens on the kept result, not on anything the bad input would give.
        assertOpensAlmanacOn(2024, 2, 26)
    }
}
