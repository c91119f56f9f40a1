/*
 * Drives the constellation screens under Robolectric: the entry points in MineFragment and
 * UConstellationFragment, the fortune tabs of ConstellationTabActivity, the birthday lookup of
 * ConstellationQueryActivity and the pair score of ConstellationCompareResultActivity. Each test
 * starts screens through launch or a bare FragmentActivity host and acts on them with performClick
 * or by setting widgets. It then reads results either from the intents the clicks started
 * (nextStarted) or from TextViews and RecyclerView rows flattened to text. setUp clears the saved
 * birthday keys so the query screen starts from its default, and asynchronous results are awaited
 * with StandIn.waitUntil on a condition over view text.
 */
package com.lanberia.library_weather.wnl.module.constellation

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.modules.weather.calendar.page.constellation.UConstellationFragment
import app.modules.weather.mine.MineFragment
import com.google.android.material.tabs.TabLayout
import com.lanberia.library_weather.R
import com.tencent.mmkv.MMKV
import com.zhpan.bannerview.BannerViewPager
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
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class ConstellationTest {

    /**
     * A getter rather than a stored value, so each use asks RuntimeEnvironment for the application
     * of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        // Removes the saved year, month, day and calendar entries, so the query screen falls back
        // to its 2000-01-01 default that birthdayQueryShowsTheSignOfASolarOrALunarBirthday
        // expects.
        listOf("year", "month", "day", "calendar").forEach { MMKV.defaultMMKV().remove("cache_key_constellation_$it") }
    }

    /**
     * The reified T supplies the class for both the controller and the Intent, and each pair
     * becomes a String extra. setup() takes the activity through create, start and resume before
     * the instance is returned.
     */
    private inline fun <reified T : Activity> launch(vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Treats the title bar's first child as its back button. The isFinishing assertion sits inside
     * the helper, so every caller checks that back closes the screen.
     */
    private fun Activity.back(titleBar: Int) {
        findViewById<ViewGroup>(titleBar).getChildAt(0).performClick()
        assertTrue(isFinishing)
    }

    private fun RecyclerView.texts(): List<String> {
        // Width is exactly 1080 px and height spec 0 is UNSPECIFIED. The 5000 px tall layout then
        // binds a holder for every position, because findViewHolderForAdapterPosition returns null
        // for rows not laid out, and the !! would fail on those.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView.allText() }
    }

    /**
     * Depth-first join: a ViewGroup yields its children's texts separated by "|", a TextView its
     * text, and any other view "". For example, a row with a title TextView and a body TextView
     * gives "title|body", which is why callers use substringBefore("|") to get the first text.
     */
    private fun View.allText(): String = if (this is ViewGroup) (0 until childCount).joinToString("|") { getChildAt(it).allText() } else (this as? TextView)?.text?.toString() ?: ""

    /**
     * Each call consumes one recorded intent, so the calls in a test must follow the order in
     * which the clicks start activities.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun entriesLeadToTheThreeScreens() {
        // A bare FragmentActivity hosts both fragments one after the other. replace below swaps
        // MineFragment out, so only one fragment's views are searched at a time.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.tv_mine_tool_constellation).performClick()
        assertEquals(ConstellationTabActivity::class.java.name, nextStarted().component!!.className)

        val tab = UConstellationFragment()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        val view = tab.requireView()
        // Child 4 of the grid is the fifth sign, 狮子座, and it travels to the tab screen as the
        // arg_tag extra.
        view.findViewById<GridLayout>(R.id.grid_constellation).getChildAt(4).performClick()
        assertEquals("狮子座", nextStarted().getStringExtra("arg_tag"))
        view.findViewById<View>(R.id.tv_constellation_query).performClick()
        assertEquals(ConstellationQueryActivity::class.java.name, nextStarted().component!!.className)
        // Index 11 selects the twelfth sign, 双鱼座. The man's spinner is left at its first entry,
        // 白羊座.
        view.findViewById<Spinner>(R.id.spinner_constellation_woman).setSelection(11)
        view.findViewById<View>(R.id.bt_constellation_compare).performClick()
        val compare = nextStarted()
        assertEquals(listOf("白羊座", "双鱼座"), listOf(compare.getStringExtra("arg_constellation_man"), compare.getStringExtra("arg_constellation_woman")))
    }

    @Test
    fun fortunesOfTheChosenSignThenOfTheBannersNextSign() {
        val activity = launch<ConstellationTabActivity>("arg_tag" to "狮子座")
        val banner = activity.findViewById<BannerViewPager<String>>(R.id.view_pager_constellation_category)
        // The banner's data starts at the chosen sign and continues in sign order, so page 1 is
        // 处女座 and page 2 is the sign after it.
        assertEquals(listOf("狮子座", "处女座"), banner.getData().take(2))
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout_constellation)
        // Re-read on every call because the pager's pages are built as fortunes load. A missing
        // TextView makes ?.text null, and toString() turns that into "null", so the check fails
        // instead of throwing.
        val summary = { activity.findViewById<ViewPager>(R.id.view_pager_constellation).findViewById<TextView>(R.id.tv_fortune_summary)?.text.toString() }
        StandIn.waitUntil("the fortunes") { tabs.tabCount == 5 && summary().startsWith("狮子座今日：") }
        assertEquals(listOf("今日", "明日", "本周", "本月", "今年"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        // the screen's start and the banner's first page both ask for it: both answers land before the swipe
        Thread.sleep(500)
        // Runs the main-looper tasks those answers posted, so neither can overwrite the summary
        // after the swipe.
        shadowOf(Looper.getMainLooper()).idle()
        // swiping to the next sign, then tapping the one after it, loads theirs
        banner.pager.currentItem = 1
        StandIn.waitUntil("the next sign's fortunes") { summary().startsWith("处女座今日：") }
        // Clicking page 2 loads the sign after 处女座, 天秤座, without swiping to it first.
        banner.pageClickListener!!.onPageClick(banner, 2)
        StandIn.waitUntil("the tapped sign's fortunes") { summary().startsWith("天秤座今日：") }
        activity.back(R.id.title_bar_constellation_tab)
    }

    /** in the open picker: optionally the lunar wheels, then year/month(1-based)/day, confirmed */
    private fun pick(year: Int, month: Int, day: Int, lunar: Boolean = false) {
        // Takes the most recent AlertDialog, so the click that opens the picker must come right
        // before this call.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The lunar radio is clicked before the wheels are set, so the values below go into the
        // lunar wheels.
        if (lunar) dialog.findViewById<View>(R.id.rb_picker_lunar).performClick()
        dialog.findViewById<NumberPicker>(R.id.np_picker_year).value = year
        dialog.findViewById<NumberPicker>(R.id.np_picker_month).value = month
        dialog.findViewById<NumberPicker>(R.id.np_picker_day).value = day
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun birthdayQueryShowsTheSignOfASolarOrALunarBirthday() {
        val activity = launch<ConstellationQueryActivity>()
        // nothing saved: 2000-01-01, a 摩羯座 (12-22 to 1-19, over the new year)
        StandIn.waitUntil("the default birthday's sign") { activity.text(R.id.tv_info_constellation) == "摩羯座" }
        // The birthday text uses a solar date with no zero padding.
        assertEquals("2000年1月1日", activity.text(R.id.tv_birthday))
        activity.findViewById<View>(R.id.rel_date).performClick()
        pick(2000, 8, 22)
        StandIn.waitUntil("狮子座") { activity.text(R.id.tv_info_constellation) == "狮子座" }
        assertEquals("8月22日出生是", activity.text(R.id.tv_info_date))
        // contains compares whole rows, so one flattened row of the top list must be exactly
        // 守护星：太阳.
        assertTrue(activity.findViewById<RecyclerView>(R.id.recycler_top).texts().contains("守护星：太阳"))
        // Only the first text of the first content row, the section title before the "|" joiner,
        // is compared.
        assertEquals("性格特点", activity.findViewById<RecyclerView>(R.id.recycler_content).texts()[0].substringBefore("|"))
        // 农历二〇〇〇年八月十五 is 2000-09-12: a 处女座, shown and kept as the lunar day
        activity.findViewById<View>(R.id.rel_date).performClick()
        pick(2000, 8, 15, lunar = true)
        StandIn.waitUntil("处女座") { activity.text(R.id.tv_info_constellation) == "处女座" }
        assertEquals("二〇〇〇年八月十五", activity.text(R.id.tv_birthday))
        // The lunar pick is saved as its solar date, month 9 and day 12, with calendar 1.
        // decodeInt returns 0 for a missing key, so an unsaved entry fails the match. The year is
        // not compared.
        assertEquals(listOf(9, 12, 1), listOf("month", "day", "calendar").map { MMKV.defaultMMKV().decodeInt("cache_key_constellation_$it", 0) })
        activity.back(R.id.title_bar_constellation_query)
    }

    @Test
    fun pairMatchFromTheSignsElements() {
        // two fire signs, four apart: 90 - 4
        val activity = launch<ConstellationCompareResultActivity>("arg_constellation_man" to "白羊座", "arg_constellation_woman" to "狮子座")
        // 86 = 90 - 4 for 白羊座 and 狮子座.
        StandIn.waitUntil("the match") { activity.text(R.id.tv_pointer) == "配对指数：86分" }
        assertEquals("白羊座男", activity.text(R.id.tv_man))
        // Stars are drawn as five characters, filled ★ first and then empty ☆. Here love is 4 of 5
        // and time is 3 of 5.
        assertEquals("★★★★☆", activity.text(R.id.star_love))
        assertEquals("★★★☆☆", activity.text(R.id.star_time))
        assertEquals("同象星座，想法相近，默契十足。", activity.text(R.id.tv_result))
        // Only the number of comparison rows is checked, not their texts.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_compare).adapter!!.itemCount)
        // fire and water clash
        val clash = launch<ConstellationCompareResultActivity>("arg_constellation_man" to "白羊座", "arg_constellation_woman" to "巨蟹座")
        // Fire with water gives 47 points.
        StandIn.waitUntil("the clash") { clash.text(R.id.tv_pointer) == "配对指数：47分" }
        // Only the first result screen is closed and checked with back. The clash screen is left
        // open.
        activity.back(R.id.title_bar_constellation_compare_result)
    }
}
