/*
 * Exercises the message list: opening it from the Mine tab, the order and unread marks,
 * cursor-driven paging through SmartRefreshLayout, marking everything read, and the empty state.
 * Messages come from WeatherApi, whose base URL is read from the "weather.api.base" system
 * property. Tests that point it elsewhere clear WeatherApi.api so the client is rebuilt from the
 * new base, then restore both in finally. open returns only once the first page of 10 is in the
 * adapter.
 */
package com.lanberia.library_weather.mine

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.modules.weather.mine.MineFragment
import app.modules.weather.mine.adapter.MessageListAdapter
import com.lanberia.library_weather.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.modules.weather.api.WeatherApi
import testsupport.StandIn
import testsupport.host

@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {

    @Before
    fun setUp() = StandIn.start()

    private fun open(): MessageListActivity {
        val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        // Pages hold 10 messages, so this count marks the first page as loaded.
        StandIn.waitUntil("first page") { adapter(activity).itemCount == 10 }
        return activity
    }

    private fun adapter(activity: MessageListActivity) =
        activity.findViewById<RecyclerView>(R.id.recycler_message).adapter as MessageListAdapter

    private fun refresh(activity: MessageListActivity) = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)

    @Test
    fun theMineTabOpensTheMessages() {
        val activity = host(MineFragment())
        activity.findViewById<View>(R.id.tv_mine_message).performClick()
        assertEquals(MessageListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun messagesNewestFirstWithTheUnreadMarked() {
        val activity = open()
        val items = adapter(activity).dataList
        // Times are "yyyy-MM-dd HH:mm" strings, whose text order matches time order, so a
        // descending sort of the text must leave the list unchanged.
        assertEquals(items.map { it.createTime!! }.sortedDescending(), items.map { it.createTime })
        assertEquals("2026-12-15 08:00", items[0].createTime)
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_message)
        recycler.measure(0, 0)
        // Laid out tall so every row is bound and its unread dot can be read.
        recycler.layout(0, 0, 1080, 5000)
        items.forEachIndexed { i, item ->
            val dot = recycler.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.view_message_unread)
            // A status of 1 means read and hides the dot, while any other status shows it; the
            // title serves as the assertion message to name the failing row.
            assertEquals(item.messageTitle, if (item.status == 1) View.GONE else View.VISIBLE, dot.visibility)
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linear_empty).visibility)
    }

    @Test
    fun loadMoreFollowsTheCursorAndRefreshReloadsPageOne() {
        val activity = open()
        val adapter = adapter(activity)
        // Pages of 10 reach 20, then a last page of 3 brings the count to 23; a further load adds
        // nothing, so it stays at 23.
        for (count in listOf(20, 23, 23)) {
            assertTrue(refresh(activity).autoLoadMore())
            // Waiting for the layout to leave Loading covers both a page added and no page at all.
            StandIn.waitUntil("next page") { refresh(activity).state != com.scwang.smart.refresh.layout.constant.RefreshState.Loading }
            assertEquals(count, adapter.itemCount)
        }
        // 23 distinct ids across 23 rows means following the cursor never loaded a page twice.
        assertEquals(23, adapter.dataList.map { it.messageId }.distinct().size)

        refresh(activity).autoRefresh()
        // A refresh replaces the list with page one instead of appending to it.
        StandIn.waitUntil("page one again") { adapter.itemCount == 10 }
    }

    @Test
    fun loadMoreAfterAPageWithoutCursorAddsNothing() {
        // A page with one message and no cursor in its data, which the list treats as the last
        // page.
        val page = """{"code":0,"message":"ok","data":{"list":[{"message_id":1,"message_title":"t"}]}}""".toByteArray()
        // Port 0 lets the system pick a free port, which is read back from http.address.
        val http = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { it.sendResponseHeaders(200, page.size.toLong()); it.responseBody.use { o -> o.write(page) } }
        http.start()
        val base = System.getProperty("weather.api.base")
        System.setProperty("weather.api.base", "http://127.0.0.1:${http.address.port}/")
        WeatherApi.api = null
        try {
            val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
            StandIn.waitUntil("the only page") { adapter(activity).itemCount == 1 }
            assertTrue(refresh(activity).autoLoadMore())
            // The layout returns to None without a new page, leaving the single message.
            StandIn.waitUntil("end") { refresh(activity).state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
            assertEquals(1, adapter(activity).itemCount)
        } finally {
            http.stop(0)
            System.setProperty("weather.api.base", base)
            WeatherApi.api = null
        }
    }

    @Test
    fun markAllReadMarksThemOnTheServer() {
        val activity = open()
        activity.findViewById<View>(R.id.linear_clear_all).performClick()
        // The statuses change locally as soon as the button is clicked, with no wait.
        assertTrue(adapter(activity).dataList.all { it.status == 1 })
        // a read row's title starts at the row's edge, not pushed against the time
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_message)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 5000)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // With the dot gone, the title starts at the row's left padding.
        assertEquals(row.paddingLeft, row.findViewById<View>(R.id.tv_message_title).left)

        // A new activity loads from the server again, so read statuses here show that the server
        // recorded them, including on the second page, which was never loaded before the click.
        val reopened = open()
        refresh(reopened).autoLoadMore()
        StandIn.waitUntil("second page") { adapter(reopened).itemCount == 20 }
        assertTrue(adapter(reopened).dataList.all { it.status == 1 })
    }

    @Test
    fun noMessagesShowsTheEmptyStateAndBackCloses() {
        val base = System.getProperty("weather.api.base")
        // Nothing is expected to answer on this port, so loading fails and the list stays empty.
        System.setProperty("weather.api.base", "http://127.0.0.1:1/")
        WeatherApi.api = null
        try {
            val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
            StandIn.waitUntil("empty state") { activity.findViewById<View>(R.id.linear_empty).visibility == View.VISIBLE }
            (activity.findViewById<ViewGroup>(R.id.title_bar)).getChildAt(0).performClick()
            assertTrue(activity.isFinishing)
        } finally {
            System.setProperty("weather.api.base", base)
            WeatherApi.api = null
        }
    }
}
