/*
 * Robolectric tests that host EHomeCalendarFragment, ChooseDayFragment and PrayFragment and check
 * their cards against the data served after StandIn.start. They cover the category and module
 * texts, the history card's links and page openings, and the 宜忌查询 entry.
 */
package app.calendar.almanac

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.almanac.model.AlmanacTabData
import app.modules.weather.calendar.page.almanac.ChooseDayFragment
import app.modules.weather.calendar.page.home.EHomeCalendarFragment
import app.modules.weather.calendar.page.pray.list.PrayFragment
import com.lanberia.library_base.web.WebpageActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiDetailActivity
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testsupport.StandIn
import testsupport.host
import java.text.SimpleDateFormat
import java.util.Date

/** The calendar tab's history and pray cards from calendar/tab; the 择吉日 and 祈福 tabs */
@RunWith(RobolectricTestRunner::class)
class CalendarTabCardsTest {

    @Before
    fun setUp() = StandIn.start()

    /**
     * Lays the list out at 1080 by 5000 so every row is bound, then reads each row as a TextView;
     * a row of any other view type would throw ClassCastException.
     */
    private fun RecyclerView.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map { (findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
    }

    @Test
    fun historyAndPrayCardsShowTheServersDataAndAHistoryRowOpensItsPage() {
        val activity = host(EHomeCalendarFragment())
        val cards = activity.findViewById<RecyclerView>(R.id.recycler_calendar_cards)
        val adapter = cards.adapter as CalendarCardAdapter
        // The card data loads asynchronously, so the test waits until the adapter holds it before
        // laying out.
        StandIn.waitUntil("calendar tab") { adapter.data != null }
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 1080, 20000)
        // Position 5 holds the card with the category and module lists, and position 4 holds the
        // history card.
        val category = cards.findViewHolderForAdapterPosition(5)!!.itemView
        assertEquals(listOf("祈福灯", "许愿树", "求签"), category.findViewById<RecyclerView>(R.id.recycler_category).texts())
        assertEquals(listOf("财运", "姻缘", "学业", "平安"), category.findViewById<RecyclerView>(R.id.recycler_module).texts())

        val history = cards.findViewHolderForAdapterPosition(4) as CalendarCardAdapter.BaseCardHolder
        // The served link and title carry the device's current month and day, so the expected
        // values are built from Date() at run time.
        val today = SimpleDateFormat("MM-dd").format(Date())
        assertEquals("http://www.almanac.example/index/h5/history.html?date=$today", adapter.data!!.history!!.moreUrl)
        // The title and the date are separated by two spaces.
        assertEquals("历史上的今天  ${SimpleDateFormat("MM月dd日").format(Date())}", history.itemView.findViewById<TextView>(R.id.title_view).text)
        history.itemView.findViewById<View>(R.id.tv_more).performClick()
        assertEquals(adapter.data!!.history!!.moreUrl, shadowOf(activity).nextStartedActivity.getStringExtra("arg_url"))
        // a day of my own: each row opens the day's page, shareable
        history.bind(AlmanacTabData().apply {
            // Binding a hand-built AlmanacTabData at position 4 replaces the served history; its
            // rows show year and title joined by two spaces.
            this.history = CalendarTabBean.DTOHistory().apply {
                historyDay = listOf(CalendarTabBean.DTOHistoryDay().apply { year = "1949年"; title = "开国大典" })
                moreUrl = "http://www.almanac.example/h"
            }
        }, 4)
        val rows = history.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("1949年  开国大典"), rows.texts())
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebpageActivity::class.java.name, web.component!!.className)
        // A row click opens WebpageActivity with the history's moreUrl, not a per-row link, and
        // with arg_share set to true.
        assertEquals("http://www.almanac.example/h", web.getStringExtra("arg_url"))
        assertEquals(true, web.getBooleanExtra("arg_share", false))
    }

    @Test
    fun chooseDayOpensTheYiJiLookupAndPrayShowsThePrayCategoriesAndModules() {
        val app = RuntimeEnvironment.getApplication()
        // Sets _ARouter's static mContext to the application by reflection before the 宜忌查询 click
        // starts a page.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val chooseDay = host(ChooseDayFragment())
        // Searches the view tree depth-first for the first TextView whose text equals the given
        // string, returning null if none matches.
        fun View.withText(text: String): View? = if ((this as? TextView)?.text == text) this
            else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }
        chooseDay.window.decorView.withText("宜忌查询")!!.performClick()
        assertEquals(AlmanacYiJiDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val pray = host(PrayFragment())
        val modules = pray.findViewById<RecyclerView>(R.id.recycler_module)
        // Modules arrive asynchronously, so the test waits for a non-empty adapter before reading
        // texts.
        StandIn.waitUntil("pray modules") { modules.adapter!!.itemCount > 0 }
        assertEquals(listOf("祈福灯", "许愿树", "求签"), pray.findViewById<RecyclerView>(R.id.recycler_category).texts())
        assertEquals(listOf("财运", "姻缘", "学业", "平安"), modules.texts())
    }
}
