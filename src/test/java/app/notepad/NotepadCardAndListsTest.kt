/*
 * Checks the notepad card on the home calendar and the two lists it opens. Before each test, an
 * in-memory Room database is seeded with two notes, two future anniversaries and one row of each
 * with dataStatus 3, which the assertions expect left out. The cache singleton is emptied so the
 * fragment reloads from this database. openedList takes the intent the click started and builds
 * that activity itself, because Robolectric only records started activities. rows binds each
 * adapter position into a fresh holder to read row texts without layout.
 */
package app.notepad

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.modules.weather.calendar.page.home.EHomeCalendarFragment
import app.notepad.data.NotepadDataCache
import app.notepad.ui.FestivalListActivity
import app.notepad.ui.NotepadListActivity
import com.haibin.calendarview.CalendarView
import com.lanberia.library_weather.R
import com.lanberia.notepad.db.NotepadDatabase
import com.lanberia.notepad.db.entity.FestivalEntity
import com.lanberia.notepad.db.entity.NotepadEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testsupport.StandIn
import testsupport.host
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotepadCardAndListsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in a day, used to place rows a whole number of days from now.
     */
    private val day = 24 * 3600 * 1000L
    /**
     * JUnit makes a new instance for each test, so each test's rows share one clock reading.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        // ARouter initialises once per JVM and keeps the first test's Application; navigate from this one
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val db = Room.inMemoryDatabaseBuilder(app, NotepadDatabase::class.java).allowMainThreadQueries().build()
        NotepadDatabase.instance = db
        db.notesDao().insert(NotepadEntity().apply { title = "买菜"; createTime = now - 2 * day })
        db.notesDao().insert(NotepadEntity().apply { title = "交房租"; createTime = now - day })
        db.notesDao().insert(NotepadEntity().apply { title = "已删"; createTime = now; dataStatus = 3 })
        db.festivalDao().insert(listOf(
            FestivalEntity().apply { festivalName = "结婚纪念日"; festivalDate = now + 10 * day },
            FestivalEntity().apply { festivalName = "妈妈生日"; festivalDate = now + 3 * day },
            FestivalEntity().apply { festivalName = "旧的"; festivalDate = now + day; dataStatus = 3 }))
        // Nulled so the waits below can tell when the fragment has reloaded the cache from this
        // database.
        NotepadDataCache.getInstance().notes = null
        NotepadDataCache.getInstance().festivals = null
    }

    @After
    fun tearDown() {
        // Closing and nulling the static keeps one test's database out of the next.
        NotepadDatabase.instance?.close()
        NotepadDatabase.instance = null
    }

    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        // View type 0 is passed for every row, so this assumes a single view type with a TextView
        // item view.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, it)
        (holder.itemView as TextView).text.toString()
    }

    private fun openedList(click: View): RecyclerView {
        click.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // asSubclass throws unless the started activity is a NotepadListActivity, so both card
        // links must open that type.
        val cls = Class.forName(intent.component!!.className).asSubclass(NotepadListActivity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_notepad_list)
        // Rows are read only after the adapter exists.
        StandIn.waitUntil("rows") { list.adapter != null }
        return list
    }

    @Test
    fun calendarCardShowsLatestNoteAndNearestAnniversaryAndOpensTheLists() {
        val activity = host(EHomeCalendarFragment())
        StandIn.waitUntil("cache") { NotepadDataCache.getInstance().notes != null && NotepadDataCache.getInstance().festivals != null }
        val today = Calendar.getInstance()
        activity.findViewById<CalendarView>(R.id.calendar_view)
            .scrollToCalendar(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])
        // Child 1 of the cards list is the notepad card.
        val card = activity.findViewById<RecyclerView>(R.id.recycler_calendar_cards).getChildAt(1)
        StandIn.waitUntil("festival") { card.findViewById<TextView>(R.id.tv_festival).text == "妈妈生日" }
        // 妈妈生日 at 3 days is nearer than the 10-day anniversary, and the 1-day row is excluded, so
        // the offset is 3.
        assertEquals("3", card.findViewById<TextView>(R.id.tv_date_offset).text)
        // The note from one day ago is newer than the one from two days ago, so the card shows
        // 交房租.
        assertEquals("交房租", card.findViewById<TextView>(R.id.tv_notepad).text)

        val notes = openedList(card.findViewById(R.id.linear_notepad))
        // Notes are listed newest first; each row is cut at the first double space so only the
        // title is compared.
        assertEquals(listOf("交房租", "买菜"), rows(notes).map { it.substringBefore("  ") })
        val festivals = openedList(card.findViewById(R.id.linear_festival))
        assertEquals(listOf("结婚纪念日", "妈妈生日"), rows(festivals).map { it.substringBefore("  ") })
    }

    @Test
    fun emptyStoreShowsPlaceholdersAndAnEmptyList() {
        // Empties the seeded tables before the fragment starts, so the cache loads with nothing in
        // it.
        NotepadDatabase.instance!!.clearAllTables()
        val activity = host(EHomeCalendarFragment())
        StandIn.waitUntil("cache") { NotepadDataCache.getInstance().notes != null }
        // Moving off today must still show both placeholders and an offset of 0.
        activity.findViewById<CalendarView>(R.id.calendar_view).scrollToNext()
        val card = activity.findViewById<RecyclerView>(R.id.recycler_calendar_cards).getChildAt(1)
        StandIn.waitUntil("festival") { card.findViewById<TextView>(R.id.tv_festival).text == "点击添加纪念日～" }
        assertEquals("0", card.findViewById<TextView>(R.id.tv_date_offset).text)
        assertEquals("点击添加记录～", card.findViewById<TextView>(R.id.tv_notepad).text)
        val list = openedList(card.findViewById(R.id.linear_notepad))
        assertEquals(0, list.adapter!!.itemCount)
        // With no rows, the list screen must show its empty view.
        assertEquals(View.VISIBLE, list.rootView.findViewById<View>(R.id.tv_notepad_list_empty).visibility)
    }
}
