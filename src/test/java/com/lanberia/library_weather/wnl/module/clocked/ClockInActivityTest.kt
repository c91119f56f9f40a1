/*
 * End-to-end tests of the clock-in flow against a StandInServer. They cover opening from the Mine
 * fragment, top tabs ordered by the server for the time of day, streak and today rankings, the
 * clock-in dialog, the rules dialog and cursor-paged history. setUp saves weather.api.base, points
 * it at a newly started server, clears WeatherApi.api and the rule held on ClockInPageFragment,
 * and fixes the server's clock through the standin.clock property. tearDown undoes each of these
 * steps and destroys every tracked activity. Pages load asynchronously, so each test polls with
 * StandIn.waitUntil before reading bindings.
 */
package com.lanberia.library_weather.wnl.module.clocked

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import app.clockin.dialog.ClockInDialog
import app.clockin.dialog.ClockInRuleDialog
import app.clockin.ui.ClockInPageFragment
import app.clockin.ui.ClockInTabFragment
import app.modules.weather.mine.MineFragment
import com.lanberia.library_weather.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import shared.modules.weather.api.WeatherApi
import testsupport.StandIn

/**
 * Clock-in from the Mine tab, on a fresh stand-in server (no clock-ins yet) whose clock the tests set:
 * 06:30 is in the 早起 window (05:00-10:00), where three of the data file's users have clocked in.
 */
@RunWith(RobolectricTestRunner::class)
class ClockInActivityTest {

    /**
     * Every controller a test builds is added here; tearDown pauses, stops and destroys each one
     * so no activity outlives its test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var server: StandInServer
    /**
     * The base URL from before the test, restored in tearDown; the !! there requires that the
     * property was set.
     */
    private var sharedBase: String? = null

    @Before
    fun setUp() {
        StandIn.start()
        sharedBase = System.getProperty("weather.api.base")
        server = StandInServer.start()
        System.setProperty("weather.api.base", server.baseUrl())
        // Reset together with the base property, both here and in tearDown.
        WeatherApi.api = null
        // The rule is stored statically on ClockInPageFragment, so it is cleared before each test.
        ClockInPageFragment.rule = null
        clock("2026-12-16T06:30")
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        System.setProperty("weather.api.base", sharedBase!!)
        WeatherApi.api = null
        System.clearProperty("standin.clock")
    }

    /**
     * Sets the time the server treats as now, as an ISO local date-time down to minutes.
     */
    private fun clock(time: String) = System.setProperty("standin.clock", time)

    /** The Mine tab's clock-in tool starts the clock-in screen. */
    private fun open(): ClockInActivity {
        // The host activity is tracked as well, so tearDown destroys it too.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { controllers.add(it) }.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        host.findViewById<View>(R.id.tv_mine_tool_clock_in).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ClockInActivity::class.java.name, intent.component!!.className)
        // Building from the captured intent passes on whatever extras the Mine tool put into it.
        return Robolectric.buildActivity(ClockInActivity::class.java, intent).also { controllers.add(it) }.setup().get()
    }

    /**
     * The top tab titles are the ClipPagerTitleView instances found anywhere under
     * magic_indicator.
     */
    private fun ClockInActivity.topTabs() =
        findViewById<View>(R.id.magic_indicator).descendants().filterIsInstance<ClipPagerTitleView>()

    /**
     * single fails unless exactly one tab fragment is visible.
     */
    private fun ClockInActivity.shownTab() =
        supportFragmentManager.fragments.filterIsInstance<ClockInTabFragment>().single { !it.isHidden }

    /** The pages of the shown top tab in ViewPager order, once each has shown a ranking. */
    private fun ClockInActivity.pages(): List<ClockInPageFragment> {
        var pages = emptyList<ClockInPageFragment>()
        // Keeps polling until there is a visible tab whose ViewPager has an adapter and both of
        // its pages have loaded. Page 0 is the streak page and page 1 is today's.
        StandIn.waitUntil("ranking pages") {
            val tab = supportFragmentManager.fragments.filterIsInstance<ClockInTabFragment>().singleOrNull { !it.isHidden }
            val adapter = tab?.view?.findViewById<ViewPager>(R.id.view_pager)?.adapter as FragmentPagerAdapter?
            pages = adapter?.let { (0..1).map { i -> it.getItem(i) as ClockInPageFragment } } ?: emptyList()
            pages.isNotEmpty() && pages.all { it.loaded() }
        }
        return pages
    }

    /**
     * Loaded means the binding exists and either the clock-in button or the user's own panel is
     * visible; a null binding counts as not loaded.
     */
    private fun ClockInPageFragment.loaded() =
        binding?.let { it.relClockIn.visibility == View.VISIBLE || it.relUserInfo.visibility == View.VISIBLE } == true

    private fun ClockInPageFragment.podium() = binding!!.let { listOf(it.tvUserName1, it.tvUserName2, it.tvUserName3).map { t -> t.text.toString() } }

    /** The list rows from the fourth: "rank name value". */
    private fun ClockInPageFragment.rows() = binding!!.recyclerList.rows(R.id.tv_ranking, R.id.tv_user_name, R.id.tv_desc)

    /**
     * A 5000 px layout binds every row; each row becomes the texts of the given ids, joined with
     * spaces.
     */
    private fun RecyclerView.rows(vararg ids: Int): List<String> {
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map { i ->
            val item = findViewHolderForAdapterPosition(i)!!.itemView
            ids.joinToString(" ") { item.findViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun openFromMineShowsTabsInTheServersOrderWithPodiumListAndOwnPanel() {
        val activity = open()
        // Destructuring takes page 0 as the streak page and page 1 as today's.
        val (streak, today) = activity.pages()
        assertEquals(listOf("早起", "早睡"), activity.topTabs().map { it.text.toString() })
        val tabLayout = activity.shownTab().requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        assertEquals(listOf("连续打卡榜", "今日打卡榜单"), (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() })
        // The morning pages are types 2 and 1, and the evening pages types 4 and 3.
        assertEquals(listOf(2, 1), listOf(streak.pageType, today.pageType))

        // Streaks: 30, 12, 7 (not yet today: yesterday's 8) on the podium, 3 from the fourth.
        assertEquals(listOf("晨跑的猫", "早安小林", "山间明月"), streak.podium())
        assertEquals(listOf("4 阿青 连续3天"), streak.rows())
        // Today: the three who clocked in before 06:30, earliest first; the list stays empty.
        assertEquals(listOf("晨跑的猫", "早安小林", "阿青"), today.podium())
        assertEquals("05:12", today.binding!!.tvDesc1.text.toString())
        assertEquals(emptyList<String>(), today.rows())
        // The window is open and the user has not clocked in: the button, not the user's panel.
        assertTrue(today.binding!!.relClockIn.isShown && today.binding!!.relUserInfo.visibility == View.GONE)

        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun switchingTopTabsShowsThatPeriodsRankingPages() {
        clock("2026-12-16T21:00")
        val activity = open()
        // In the evening the server puts 早睡 first: its pages are 4 (streak) and 3 (today).
        assertEquals(listOf("早睡", "早起"), activity.topTabs().map { it.text.toString() })
        val (nightStreak, nightToday) = activity.pages()
        assertEquals(listOf(4, 3), listOf(nightStreak.pageType, nightToday.pageType))
        // Only one has clocked in tonight (20:30): the other podium places wait, without a board.
        assertEquals(listOf("阿青", "虚位以待", "虚位以待"), nightToday.podium())
        // Place 1's board is shown and place 3's is INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), nightToday.binding!!.let { listOf(it.imgAvatarBoard1, it.imgAvatarBoard3) }.map { it.visibility })
        assertEquals(listOf("阿青", "早安小林", "书虫"), nightStreak.podium()) // 21, then yesterday's 8 and 5
        assertEquals(listOf("4 晨跑的猫 连续3天", "5 山间明月 连续1天"), nightStreak.rows())
        assertTrue(nightToday.binding!!.relClockIn.isShown) // 21:00 is in the 早睡 window

        // In the evening order, index 1 is the 早起 tab.
        activity.topTabs()[1].performClick()
        val (morningStreak, morningToday) = activity.pages()
        assertEquals(listOf(2, 1), listOf(morningStreak.pageType, morningToday.pageType))
        assertEquals(listOf("4 阿青 连续3天", "5 书虫 连续1天"), morningStreak.rows())
        assertEquals(listOf("晨跑的猫", "早安小林", "阿青"), morningToday.podium())
        assertEquals(listOf("4 山间明月 06:55", "5 书虫 07:30"), morningToday.rows())
        // Out of the 早起 window and not clocked in: the user's panel, the ranking only on the streak page.
        assertFalse(morningToday.binding!!.relClockIn.isShown)
        assertEquals(View.GONE, morningToday.binding!!.tvUserRanking.visibility)
        assertEquals("我", morningToday.binding!!.tvUserName.text.toString())

        activity.topTabs()[0].performClick() // back to the cached 早睡 tab
        // Going back returns the very same fragment instances, not rebuilt ones.
        assertEquals(listOf(nightStreak, nightToday), activity.pages())
    }

    @Test
    fun clockInIsRecordedShownInTheDialogAndBothPagesReload() {
        val activity = open()
        val (streak, today) = activity.pages()
        // The click disables the button while the request runs; it is enabled again once the pages
        // reload.
        streak.binding!!.relClockIn.performClick()
        assertFalse(streak.binding!!.relClockIn.isEnabled)

        StandIn.waitUntil("clock-in dialog") { ShadowDialog.getLatestDialog() is ClockInDialog }
        val dialog = ShadowDialog.getLatestDialog() as ClockInDialog
        // The dialog shows a streak of 1 and the server's current time.
        assertEquals("1", dialog.binding!!.dayText.text.toString())
        assertEquals("06:30", dialog.binding!!.timeText.text.toString())
        // The ad slot: the card shows only with an ad in it (no fill keeps it hidden).
        assertEquals(dialog.binding!!.frameAd.childCount > 0, dialog.binding!!.cardAd.visibility == View.VISIBLE)
        dialog.binding!!.closeButton.performClick()
        assertFalse(dialog.isShowing)

        // After the dialog closes, both pages reload and switch from the button to the user's own
        // panel.
        StandIn.waitUntil("pages reloaded") { today.binding!!.relUserInfo.visibility == View.VISIBLE && streak.binding!!.relUserInfo.visibility == View.VISIBLE }
        // The user ranks fourth today, behind the three earlier clock-ins.
        assertEquals(listOf("4 我 06:30"), today.rows())
        assertEquals("4", today.binding!!.tvUserRanking.text.toString())
        assertEquals("06:30", today.binding!!.tvUserDesc.text.toString())
        assertEquals(listOf("4 阿青 连续3天", "5 我 连续1天"), streak.rows())
        assertEquals("连续1天", streak.binding!!.tvUserDesc.text.toString())
        assertFalse(streak.binding!!.relClockIn.isShown)
        assertTrue(streak.binding!!.relClockIn.isEnabled)
    }

    @Test
    fun clockInAfterTheWindowClosedIsRefusedWithoutDialogAndTheButtonWorksAgain() {
        clock("2026-12-16T09:59")
        val activity = open()
        val (_, today) = activity.pages()
        // The page loaded at 09:59 with the button shown; the server's clock now reads 10:00, the
        // end of the window, before the click.
        clock("2026-12-16T10:00")
        today.binding!!.relClockIn.performClick()
        // The button becoming enabled again marks the answer; no dialog has opened and the button
        // is still shown.
        StandIn.waitUntil("answer") { today.binding!!.relClockIn.isEnabled }
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(today.binding!!.relClockIn.isShown)
    }

    @Test
    fun rulesOpenOnlyOnceARankingHasLoadedNumberedFromOne() {
        // Only create() has run, so no ranking has loaded and the rule icon must do nothing.
        val controller = Robolectric.buildActivity(ClockInActivity::class.java).also { controllers.add(it) }.create()
        val activity = controller.get()
        activity.findViewById<View>(R.id.img_rule).performClick() // no ranking page yet
        assertNull(ShadowDialog.getLatestDialog())
        // Finishing the lifecycle loads the pages; pages() waits for them before the second click.
        controller.start().resume().visible()
        activity.pages()
        activity.findViewById<View>(R.id.img_rule).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ClockInRuleDialog
        val rows = dialog.binding!!.recycler.rows(R.id.tv_index, R.id.tv_content)
        assertEquals(4, rows.size)
        // The rules are numbered from 1 in tv_index.
        assertEquals("1 早起打卡时间为每天05:00-10:00，早睡打卡时间为每天20:00-24:00", rows[0])
        assertTrue(rows[3].startsWith("4 "))
        dialog.binding!!.btDismiss.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun historyShowsEmptyThenPagesByCursorWithoutRepeatsAndGoesBack() {
        val activity = open()
        activity.findViewById<View>(R.id.img_history).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val history = Robolectric.buildActivity(ClockInHistoryActivity::class.java, intent).also { controllers.add(it) }.setup().get()
        val empty = history.findViewById<View>(R.id.img_no_order)
        // The empty marker appears once the answer for the empty first page arrives.
        StandIn.waitUntil("empty history") { empty.visibility == View.VISIBLE }

        // Six days of clock-ins, morning and night: 12, newest first, pages of 10.
        for (day in 10..15) {
            // Day d gives 06:0(d-10) and 22:1(d-10), so day 15 gives 06:05 and 22:15. Six days
            // make twelve entries.
            punch("2026-12-${day}T06:0${day - 10}")
            punch("2026-12-${day}T22:1${day - 10}")
        }
        val refresh = history.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
        val recycler = history.findViewById<RecyclerView>(R.id.recycler)
        refresh.autoRefresh()
        // Waits for both a full first page of 10 and the refresh state returning to None.
        StandIn.waitUntil("first page") { recycler.adapter!!.itemCount == 10 && refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        assertEquals(View.GONE, empty.visibility)
        val rows = recycler.rows(R.id.tv_date, R.id.tv_time)
        assertEquals(listOf("2026-12-15 22:15", "2026-12-15 06:05", "2026-12-14 22:14"), rows.take(3))
        assertTrue(recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_icon).isShown)

        refresh.autoLoadMore()
        // The next cursor page adds the remaining 2, ending with the oldest entry.
        StandIn.waitUntil("second page") { recycler.adapter!!.itemCount == 12 }
        assertEquals("2026-12-10 06:00", recycler.rows(R.id.tv_date, R.id.tv_time).last())
        refresh.autoLoadMore() // past the end: an empty page, nothing repeated
        StandIn.waitUntil("end") { refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        assertEquals(12, recycler.adapter!!.itemCount)

        (history.findViewById<ViewGroup>(R.id.title_bar).getChildAt(0)).performClick()
        assertTrue(history.isFinishing)
    }

    @Test
    fun todaysPageShowsTheServersDescription() {
        val (streak, today) = open().pages()
        assertEquals(View.VISIBLE to "今日已有3人打卡", today.binding!!.tvTopDesc.let { it.visibility to it.text.toString() })
        assertEquals(View.GONE, streak.binding!!.tvTopDesc.visibility)
    }

    @Test
    fun loadMoreAfterAPageWithoutCursorAddsNothing() {
        // A one-entry page whose data has no cursor field, served by a JDK HttpServer on a free
        // port that answers every path.
        val page = """{"code":0,"message":"ok","data":{"list":[{"date":"2026-12-15","time":"06:05","event":1}]}}""".toByteArray()
        val http = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { it.sendResponseHeaders(200, page.size.toLong()); it.responseBody.use { o -> o.write(page) } }
        http.start()
        val base = System.getProperty("weather.api.base")
        // The base and the client are switched here and restored in the finally block, even if an
        // assertion fails.
        System.setProperty("weather.api.base", "http://127.0.0.1:${http.address.port}/")
        WeatherApi.api = null
        try {
            val history = Robolectric.buildActivity(ClockInHistoryActivity::class.java).also { controllers.add(it) }.setup().get()
            val refresh = history.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
            val recycler = history.findViewById<RecyclerView>(R.id.recycler)
            StandIn.waitUntil("the only page") { recycler.adapter!!.itemCount == 1 }
            // autoLoadMore reports that a load started, yet with no cursor the count must stay at
            // 1.
            assertTrue(refresh.autoLoadMore())
            StandIn.waitUntil("end") { refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
            assertEquals(1, recycler.adapter!!.itemCount)
        } finally {
            http.stop(0)
            System.setProperty("weather.api.base", base)
            WeatherApi.api = null
        }
    }

    /** Clocks the user in on the server at [time], as the app's clock-in does. */
    private fun punch(time: String) {
        clock(time)
        // Posts straight to the server's clock/punch at the time set just above; a successful
        // reply starts with {"code":0.
        val connection = java.net.URL(server.baseUrl() + "clock/punch").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        assertTrue(connection.inputStream.reader().readText().startsWith("{\"code\":0"))
    }

    /**
     * Depth-first list of the view itself and all of its descendants.
     */
    private fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())
}
