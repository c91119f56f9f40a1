/*
 * Robolectric tests that open AlmanacTabActivity and drive the almanac card in its list. They
 * cover day navigation, the date picker with its RefreshEvent traffic on RxBus, rows that start
 * detail or compass pages, fate text formatting and the ad rows. setUp pins CalendarStore to a
 * fixed day and clears both the in-memory and the cached app config, so switches start off. Each
 * test then builds its own activity through card().
 */
package almanac

import almanac.event.RefreshEvent
import almanac.viewholder.AlmanacViewHolder
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.SwitchManager
import app.rx.RxBus
import calendar.CalendarStore
import com.lanberia.library_weather.R
import com.lanberia.library_weather.config.dto.DTOAppConfig
import com.lanberia.library_weather.wnl.core.WnlCalendar
import com.lanberia.library_weather.wnl.module.almanac.AlmanacCompassActivity
import com.lanberia.library_weather.wnl.module.almanac.AlmanacModernDetailActivity
import com.lanberia.library_weather.wnl.module.almanac.AlmanacTabActivity
import com.nlf.calendar.Solar
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

/** The almanac tab's card (AlmanacFragment → AlmanacAdapter → AlmanacViewHolder), on 2026-02-17 */
@RunWith(RobolectricTestRunner::class)
class AlmanacCardTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CalendarStore.getInstance().setCalendar(WnlCalendar().apply { calendar.set(2026, Calendar.FEBRUARY, 17) })
        SwitchManager.appConfig = null
        MMKV.defaultMMKV().remove("cache_key_app_config")
        // Sets _ARouter's static mContext to the test application by reflection before any card
        // click starts a page.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    }

    /**
     * Unregisters this test's RxBus subscriptions so they do not receive events from later tests.
     */
    @After
    fun tearDown() = RxBus.getInstance().unregister(this)

    /**
     * Each call builds a fresh activity, so config written to MMKV before the call is read by the
     * new card. The list is measured at 1080 by 20000, so every row is laid out and
     * findViewHolderForAdapterPosition does not return null.
     */
    private fun card(row: Int = 0): View {
        val list = Robolectric.buildActivity(AlmanacTabActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_almanac)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(row)!!.itemView
    }

    /**
     * Counts the children of an ad slot: 1 means an ad view was added, 0 that the slot stayed
     * empty.
     */
    private fun View.frameAds(id: Int) = findViewById<android.view.ViewGroup>(id).childCount

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cardShowsTheDayAndMovesIt() {
        val card = card()
        val day = Solar.fromYmd(2026, 2, 17).lunar
        assertEquals("2026年02月17日", card.text(R.id.tv_date))
        assertEquals("正月初一", card.text(R.id.tv_lunar_date))
        // The expected texts come from the lunar library for the same day, so the card is checked
        // against the library's own values rather than fixed words.
        assertEquals(day.dayYi.joinToString(" "), card.text(R.id.tv_yi))
        assertEquals(day.dayPositionCaiDesc, card.text(R.id.tv_cai_shen))
        assertEquals("本日对属${day.dayChongShengXiao}的人不太有利，煞神方位在${day.daySha}，向${day.daySha}行事要小心",
            card.text(R.id.tv_chongsha_content))
        assertEquals(12, card.findViewById<android.view.ViewGroup>(R.id.almanac_hour_view).childCount)
        // Because the card starts on the pinned day rather than the clock's today, the
        // back-to-today button shows; clicking it below returns to today and hides it.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.img_today).visibility)

        card.findViewById<View>(R.id.img_date_right).performClick()
        assertEquals("2026年02月18日", card.text(R.id.tv_date))
        assertEquals("正月初二", card.text(R.id.tv_lunar_date))
        // One day right and then two days left lands one day before the pinned day.
        repeat(2) { card.findViewById<View>(R.id.img_date_left).performClick() }
        assertEquals("2026年02月16日", card.text(R.id.tv_date))
        card.findViewById<View>(R.id.img_today).performClick()
        assertEquals(View.GONE, card.findViewById<View>(R.id.img_today).visibility)

        // Details start collapsed; read more expands them and hides itself.
        assertEquals(View.GONE, card.findViewById<View>(R.id.linear_almanac_content).visibility)
        card.findViewById<View>(R.id.linear_read_more).performClick()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.linear_almanac_content).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.linear_read_more).visibility)
    }

    @Test
    fun pickedDateIsStoredAnnouncedAndShown() {
        val events = mutableListOf<Int>()
        RxBus.getInstance().subscribe(this, RefreshEvent::class.java) { events += it.type }
        val card = card()
        card.findViewById<View>(R.id.tv_lunar_date).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Picking day 1 in the dialog moves the card to the first of the pinned month.
        dialog.findViewById<NumberPicker>(R.id.np_picker_day).value = 1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the main looper so work posted by the positive button has run before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals("2026年02月01日", card.text(R.id.tv_date))
        assertEquals("2026-02-01", CalendarStore.getInstance().getCurrent().format("yyyy-MM-dd"))
        assertEquals(listOf(1), events)
        // a type 2 event from elsewhere redraws the card from the store
        CalendarStore.getInstance().nextDay()
        RxBus.getInstance().subject.onNext(RefreshEvent(2))
        assertEquals("2026年02月02日", card.text(R.id.tv_date))
    }

    @Test
    fun rowsOpenTheirPagesAndCompassRowsOnlyWithTheSwitch() {
        val card = card()
        card.findViewById<View>(R.id.linear_xingxiu).performClick()
        // nextStartedActivity removes the intent it returns, so the null check below sees only
        // what the following click starts.
        val modern = shadowOf(app).nextStartedActivity
        assertEquals(AlmanacModernDetailActivity::class.java.name, modern.component!!.className)
        assertEquals(9, modern.getIntExtra("targetPosition", -1))

        card.findViewById<View>(R.id.linear_xi_shen).performClick()
        // With appConfig null the compass switch is off, so the linear_xi_shen row starts nothing.
        // Setting compassSwitch to 1 makes the same click open AlmanacCompassActivity with
        // dateType 2 and type 1.
        assertNull(shadowOf(app).nextStartedActivity)
        SwitchManager.appConfig = DTOAppConfig().apply { switchConfig = DTOAppConfig.DTOSwitch().apply { compassSwitch = 1 } }
        card.findViewById<View>(R.id.linear_xi_shen).performClick()
        val compass = shadowOf(app).nextStartedActivity
        assertEquals(AlmanacCompassActivity::class.java.name, compass.component!!.className)
        assertEquals(listOf(2, 1), listOf(compass.getIntExtra("dateType", -1), compass.getIntExtra("type", -1)))
    }

    @Test
    fun fateKeepsSixEntriesTwoALine() {
        val holder = AlmanacViewHolder(android.view.LayoutInflater.from(app).inflate(R.layout.item_almanac_card, null))
        // formatFate keeps at most six space-separated entries, joins each pair with a space and
        // the pairs with newlines. Seven entries a to g give three lines and drop g; a single
        // entry passes through unchanged; null gives an empty string.
        assertEquals("a b\nc d\ne f", holder.formatFate("a b c d e f g"))
        assertEquals("a", holder.formatFate("a"))
        assertEquals("", holder.formatFate(null))
    }

    @Test
    fun adRowsShowOnlyForTheirPlacements() {
        MMKV.defaultMMKV().remove("cache_key_ad_place_config")
        // With no placement config the ad row at position 1 is hidden. Configuring its placement
        // key shows the row, and the close icon hides it again.
        assertEquals(View.GONE, card(1).findViewById<View>(R.id.card_ad).visibility)
        MMKV.defaultMMKV().encode("cache_key_ad_place_config", """{"10020template93NG":{}}""")
        val row = card(1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.card_ad).visibility)
        row.findViewById<View>(R.id.img_ad_close).performClick()
        assertEquals(View.GONE, row.findViewById<View>(R.id.card_ad).visibility)
        // the operation and grid slots (placement "") fill only when that placement is configured
        assertEquals(listOf(0, 0), card(2).let { listOf(it.frameAds(R.id.frame_operation_ad), it.frameAds(R.id.frame_grid_ad)) })
        MMKV.defaultMMKV().encode("cache_key_ad_place_config", """{"":{}}""")
        assertEquals(listOf(1, 1), card(2).let { listOf(it.frameAds(R.id.frame_operation_ad), it.frameAds(R.id.frame_grid_ad)) })
        // MMKV persists between tests, so the placement config is removed to leave later tests
        // without it.
        MMKV.defaultMMKV().remove("cache_key_ad_place_config")
    }
}
