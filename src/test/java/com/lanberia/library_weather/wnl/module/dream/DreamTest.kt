/*
 * Exercises the dream feature: the Mine entry, DreamActivity's search, history and category lists,
 * and the size cap on history rows in FortuneDatabase. It also covers DreamResultActivity's three
 * kinds of dream: free, locked behind payment, and locked behind a reward video. setUp resets the
 * shared state these tests touch: the database instance, the reward-video flag, and a PayCallback
 * registered with PayManager. tearDown unregisters that callback and ends any detail screen opened
 * with openDetail. Payment outcomes reach the test through the callback into payResults, and list
 * contents are read by forcing a RecyclerView layout and taking one TextView per row.
 */
package com.lanberia.library_weather.wnl.module.dream

import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ad.WeatherAdHelper
import app.core.base.pay.manager.PayCallback
import app.core.base.pay.manager.PayManager
import app.dream.history.entity.DreamHistoryEntity
import app.dream.viewmodel.DreamSearchViewModel
import app.modules.weather.mine.MineFragment
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.db.FortuneDatabase
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import shared.modules.ad.core.config.AdAppIdProvider
import testsupport.StandIn
import testsupport.host
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DreamTest {

    /**
     * Filled with "cancel" or "error" in the order PayManager reports them. The locked-dream test
     * waits for it to become non-empty.
     */
    private val payResults = mutableListOf<String>()
    /**
     * Added in setUp and removed in tearDown, so a report from one test never lands in another
     * test's list.
     */
    private val recorder = object : PayCallback {
        override fun onPayCancel(tag: String?) { payResults.add("cancel") }
        override fun onPayError(tag: String?) { payResults.add("error") }
    }
    /**
     * Kept so tearDown can end the detail screen. It stays null when a test never calls
     * openDetail, and the ?. chain then does nothing.
     */
    private var detail: ActivityController<DreamResultActivity>? = null

    @Before
    fun setUp() {
        StandIn.start()
        // Cleared before each test. theHistoryKeepsTheNewestAsItsCallbackCaps then relies on
        // DreamSearchViewModel() to set it again.
        FortuneDatabase.instance = null
        // Every test starts with the reward video not played to the end. Only the video test sets
        // it to true, part way through.
        WeatherAdHelper.rewardVideoPlaysToEnd = false
        PayManager.getInstance().addPayCallback(recorder)
    }

    @After
    fun tearDown() {
        PayManager.getInstance().removePayCallback(recorder)
        // pause, stop and destroy run in lifecycle order, and only for a detail screen that was
        // opened.
        detail?.pause()?.stop()?.destroy()
    }

    private fun RecyclerView.row(i: Int): View {
        // Passing 0 as a spec means UNSPECIFIED on both axes. The 1080x5000 layout then binds rows
        // down to i, and a row outside that height makes the !! fail.
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Each row() call measures and lays out the list again, once per adapter position.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    private fun openDetail(id: Long, name: String): DreamResultActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamResultActivity::class.java)
            .putExtra("arg_dream_id", id).putExtra("arg_dream_name", name)
        detail = Robolectric.buildActivity(DreamResultActivity::class.java, intent).setup()
        return detail!!.get()
    }

    /**
     * True only for VISIBLE. GONE and INVISIBLE both count as hidden.
     */
    private fun DreamResultActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theMineTabOpensTheDreams() {
        val activity = host(MineFragment())
        activity.findViewById<View>(R.id.tv_mine_dream).performClick()
        assertEquals(DreamActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchOpensADreamAndKeepsItInTheHistory() {
        val activity = Robolectric.buildActivity(DreamActivity::class.java).setup().get()
        val search = activity.findViewById<RecyclerView>(R.id.recycler_dream_search)
        activity.findViewById<EditText>(R.id.et_dream_search).setText("蛇")
        // Typing 蛇 matches exactly the two dreams containing it, 101 and the one after it.
        StandIn.waitUntil("matches") { search.adapter!!.itemCount == 2 }
        assertEquals(listOf("梦见蛇", "梦见蛇咬人"), search.texts(R.id.tv_search))

        // The click both starts the detail screen and adds 梦见蛇 to the history, as the history list
        // below shows.
        search.row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(101L, started.getLongExtra("arg_dream_id", 0))
        assertEquals("梦见蛇", started.getStringExtra("arg_dream_name"))
        // Moves the main looper's clock one second ahead before the second click. The history
        // lists the newest first, so 梦见蛇咬人 must sort after 梦见蛇.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        search.row(1).performClick()

        // Emptying the query swaps the search results for the history list.
        activity.findViewById<EditText>(R.id.et_dream_search).setText("")
        val history = activity.findViewById<RecyclerView>(R.id.recycler_dream_history)
        StandIn.waitUntil("history") { history.adapter!!.itemCount == 2 }
        assertEquals(listOf("梦见蛇咬人", "梦见蛇"), history.texts(R.id.tv_search))

        // Clearing empties the list and hides the whole history section, not just its rows.
        activity.findViewById<View>(R.id.tv_dream_history_clear).performClick()
        StandIn.waitUntil("cleared history") { history.adapter!!.itemCount == 0 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linear_dream_history).visibility)
    }

    @Test
    fun theHistoryKeepsTheNewestAsItsCallbackCaps() {
        // Building the view model is what sets FortuneDatabase.instance here, since setUp nulled
        // it.
        DreamSearchViewModel()
        val dao = FortuneDatabase.instance!!.dreamHistoryDao()
        // dreamId and updateDate are both 1..60, so a larger id is also newer.
        for (i in 1..60L) dao.insert(DreamHistoryEntity().apply { dreamId = i; word = "梦$i"; updateDate = i })
        // After 60 inserts, 51 rows remain and the smallest kept id is 10. That means ids 10..60
        // survive and the 9 oldest by updateDate were dropped.
        FortuneDatabase.instance!!.openHelper.readableDatabase.query("SELECT count(*), min(dream_id) FROM dream_history").use {
            it.moveToFirst()
            assertEquals(51, it.getInt(0))
            assertEquals(10, it.getInt(1))
        }
    }

    @Test
    fun categoriesLeadToTheirDreamsAndBackReturns() {
        val activity = Robolectric.buildActivity(DreamActivity::class.java).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.recycler_dream_category)
        // Four categories load, with 动物 first.
        StandIn.waitUntil("categories") { categories.adapter!!.itemCount == 4 }
        assertEquals("动物", categories.texts(R.id.tv_category_name)[0])
        categories.row(0).performClick()

        val dreams = activity.findViewById<RecyclerView>(R.id.recycler_dream_list)
        StandIn.waitUntil("dreams") { dreams.adapter!!.itemCount == 3 }
        assertEquals("动物", activity.findViewById<TextView>(R.id.tv_dream_list_title).text)
        // Of the three dream rows, only the middle one hides its right-hand divider.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), (0..2).map { dreams.row(it).findViewById<View>(R.id.view_right_line).visibility })
        dreams.row(2).performClick()
        assertEquals(103L, shadowOf(activity).nextStartedActivity.getLongExtra("arg_dream_id", 0))

        // The title bar's first child acts as back. The first press returns from the dream list to
        // linear_dream_home without finishing, and the second press finishes the activity.
        val back = activity.findViewById<ViewGroup>(R.id.title_bar_dream).getChildAt(0)
        back.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linear_dream_home).visibility)
        assertFalse(activity.isFinishing)
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun freeDreamShowsInFullAndBackCloses() {
        // 103 is a free dream: the full text shows and the lock layer stays hidden.
        val activity = openDetail(103, "梦见老虎")
        val content = activity.findViewById<TextView>(R.id.tv_content)
        StandIn.waitUntil("interpretation") { content.text.contains("困难会顺利化解") }
        assertTrue(activity.visible(R.id.scroll_unlock))
        assertFalse(activity.visible(R.id.rel_lock))
        activity.findViewById<ViewGroup>(R.id.title_bar_dream_detail).getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockedDreamShowsThePaywallAndUnpaidKeepsItLocked() {
        val activity = openDetail(101, "梦见蛇")
        StandIn.waitUntil("paywall") { activity.visible(R.id.rel_lock) }
        // The lock layer shows a fixed teaser in place of the full interpretation.
        assertEquals("梦见蛇，多与财运、人际相关。梦见蛇缠身，预示近期有贵人相助。", activity.findViewById<TextView>(R.id.tv_content_lock).text.toString())
        assertEquals("9.9", activity.findViewById<TextView>(R.id.tv_price).text.toString())
        val origin = activity.findViewById<TextView>(R.id.tv_price_origin)
        assertEquals("29.9", origin.text.toString())
        // The original price is struck through by a flag on the TextView's paint, not by its text.
        assertTrue(origin.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // The countdown starts at 15:00.
        StandIn.waitUntil("countdown") { activity.findViewById<TextView>(R.id.tv_count_down).text.toString() == "15:00" }
        // the 立即支付 label covers its button, as the 看视频解锁 one does
        val pay = activity.findViewById<View>(R.id.img_price_next)
        // Child 1 of the button's parent is its label. Checking width > 0 first makes sure the
        // equality below compares a laid-out view, not two zero sizes.
        val label = (pay.parent as ViewGroup).getChildAt(1)
        assertTrue(pay.width > 0)
        assertEquals(listOf(pay.left, pay.width, pay.height), listOf(label.left, label.width, label.height))
        // The server lists one pay platform: its row shows, checked; the payment answers unpaid.
        assertTrue(activity.visible(R.id.rel_wx_pay) && !activity.visible(R.id.rel_ali_pay))
        // With only one platform listed, its checkbox is already checked, so pay can be pressed
        // without choosing one.
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_wx).isChecked)
        activity.findViewById<View>(R.id.img_price_next).performClick()
        // Continues once the recorder has received cancel or error.
        StandIn.waitUntil("payment answer") { payResults.isNotEmpty() }

        assertTrue(activity.visible(R.id.rel_lock))
        // An unpaid dream keeps the lock shown, and the full content stays empty.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun videoDreamUnlocksOnlyWhenTheRewardIsReported() {
        // Saves an ad place config naming reward_video before launch. This test needs that config
        // for 102 to offer the video unlock.
        MMKV.defaultMMKV().encode(AdAppIdProvider.KEY_AD_PLACE_CONFIG, """{"":{"ad_id":"reward_video"}}""")
        val activity = openDetail(102, "梦见蛇咬人")
        StandIn.waitUntil("video unlock") { activity.visible(R.id.rel_video_bottom) }
        // A video-unlock dream hides the price card.
        assertFalse(activity.visible(R.id.card_view_price))

        activity.findViewById<View>(R.id.img_video_next).performClick()
        // With rewardVideoPlaysToEnd false, closing the ad dialog reports no reward, so the dream
        // stays locked after the looper drains.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_ad_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.visible(R.id.rel_lock))

        // The same close now counts as a played-through video, and the content unlocks.
        WeatherAdHelper.rewardVideoPlaysToEnd = true
        activity.findViewById<View>(R.id.img_video_next).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_ad_close).performClick()
        val content = activity.findViewById<TextView>(R.id.tv_content)
        StandIn.waitUntil("unlocked") { content.text.contains("烦恼即将过去") }
        assertFalse(activity.visible(R.id.rel_lock))
    }
}
