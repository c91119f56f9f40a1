/*
 * Exercises the settings area under Robolectric. The tests cover navigation from MineFragment and
 * SettingActivity rows, the confirm dialog guarding logout, SwitchView toggles persisted to the
 * default MMKV, and the app style choice read by WeatherTabBg. They also cover the about page's
 * manual update check and feedback validation and submission. Each test starts from
 * StandIn.start() with UserManager.user set to null, so every test begins logged out. Stored
 * values are decoded with a default opposite to the expected value, so a missing key fails the
 * check.
 */
package com.lanberia.library_weather.weather.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.base.account.UserManager
import app.modules.weather.mine.MineFragment
import app.update.UpdateDialog
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_base.about.AboutActivity
import com.lanberia.library_base.feedback.FeedbackActivity
import com.lanberia.library_ui.SwitchView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.appwidget.AppWidgetListActivity
import com.lanberia.library_weather.weather.style.AppStyleActivity
import com.lanberia.library_weather.weather.tab.WeatherTabFragment
import com.lanberia.library_weather.weather.widget.WeatherTabBg
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn
import testsupport.city
import testsupport.host

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun setUp() {
        StandIn.start()
        UserManager.user.value = null
    }

    /**
     * Builds a fresh SettingActivity on each call. Calling it again after changes shows what a
     * reopened screen reads from storage.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Reads the latest toast's message text. If any step is null, toString() on the null yields
     * the string null, so a missing toast fails the equality rather than throwing.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun theMineTabAndTheSettingsRowsOpenTheirScreens() {
        val mine = host(MineFragment())
        mapOf(R.id.tv_mine_widget to AppWidgetListActivity::class.java, R.id.tv_mine_style to AppStyleActivity::class.java,
            R.id.tv_mine_feedback to FeedbackActivity::class.java, R.id.tv_mine_setting to SettingActivity::class.java)
            .forEach { (id, page) ->
                mine.findViewById<View>(id).performClick()
                // nextStartedActivity removes the intent it returns, so each click is matched to
                // exactly the start it caused.
                assertEquals(page.name, shadowOf(mine).nextStartedActivity.component!!.className)
            }
        val activity = settings()
        mapOf(R.id.tv_setting_style to AppStyleActivity::class.java, R.id.tv_setting_feedback to FeedbackActivity::class.java,
            R.id.tv_setting_about to AboutActivity::class.java)
            .forEach { (id, page) ->
                activity.findViewById<View>(id).performClick()
                assertEquals(page.name, shadowOf(activity).nextStartedActivity.component!!.className)
            }
        // The title bar's first child acts as back and must finish the activity.
        activity.findViewById<android.view.ViewGroup>(R.id.title_bar).getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginAndLogoutOnlyAfterConfirming() {
        val activity = settings()
        val login = activity.findViewById<TextView>(R.id.tv_setting_login)
        val logout = activity.findViewById<View>(R.id.tv_setting_logout)
        assertEquals(View.GONE, logout.visibility)
        // Login happens on the click with no dialog, setting the 已登录：本机用户 label and showing
        // logout.
        login.performClick()
        assertEquals("已登录：本机用户", login.text)
        assertEquals(View.VISIBLE, logout.visibility)

        logout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The main looper is idled so anything posted by the negative button runs; the label must
        // stay logged in afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已登录：本机用户", login.text)
        logout.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button must both close the dialog and clear the user, restoring 登录 and
        // hiding logout.
        assertFalse(confirm.isShowing)
        assertEquals("登录", login.text)
        assertEquals(View.GONE, logout.visibility)
    }

    @Test
    fun switchesStoreTheirSettingsAndShowThemAgain() {
        val activity = settings()
        val push = activity.findViewById<SwitchView>(R.id.switch_personal_push)
        val recommend = activity.findViewById<SwitchView>(R.id.switch_personal_recommend)
        val yiji = activity.findViewById<SwitchView>(R.id.switch_yiji_shortcut)
        // All three switches start open.
        assertTrue(push.opened && recommend.opened && yiji.opened)
        push.performClick()
        yiji.performClick()
        recommend.performClick()
        // The recommend switch turns the setting off, then the enclosing row turns it back on, so
        // both targets toggle the same setting and the final stored value is true.
        activity.findViewById<View>(R.id.rel_personal_recommend).performClick()
        val kv = MMKV.defaultMMKV()
        assertFalse(kv.decodeBool("sp_personal_push", true))
        assertFalse(kv.decodeBool("cache_key_yiji_shortcut_switch", true))
        assertTrue(kv.decodeBool("sp_personal_recommend", false))
        assertTrue(recommend.opened)

        // A second activity must show push and yiji off, so those states come from storage rather
        // than from the first screen.
        val again = settings()
        assertFalse(again.findViewById<SwitchView>(R.id.switch_personal_push).opened)
        assertFalse(again.findViewById<SwitchView>(R.id.switch_yiji_shortcut).opened)
        // Clicking the yiji switch on the reopened screen turns it on again and writes true.
        again.findViewById<View>(R.id.switch_yiji_shortcut).performClick()
        assertTrue(kv.decodeBool("cache_key_yiji_shortcut_switch", false))
    }

    @Test
    fun theChosenAppStyleDrivesTheWeatherBackground() {
        val style = Robolectric.buildActivity(AppStyleActivity::class.java).setup().get()
        // Style 1 starts selected, the same index as the decodeInt default used below.
        assertTrue(style.findViewById<View>(R.id.tv_style_1).isSelected)
        style.findViewById<View>(R.id.tv_style_0).performClick()
        // kv_key_app_style holds the chosen index, which is 0 after tapping tv_style_0.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("kv_key_app_style", 1))
        assertTrue(style.findViewById<View>(R.id.tv_style_0).isSelected)
        assertFalse(style.findViewById<View>(R.id.tv_style_1).isSelected)

        AreaHelper.saveCurrentArea(city("440305", "南山区"))
        val tab = WeatherTabFragment()
        host(tab)
        val bg = tab.requireView().findViewById<WeatherTabBg>(R.id.weather_tab_bg)
        // The background reaches style 0 some time after the tab is hosted. With style 0 the
        // Lottie layer relLottieBg must be visible.
        StandIn.waitUntil("the animated background") { bg.appStyle == 0 }
        assertEquals(View.VISIBLE, bg.binding!!.relLottieBg.visibility)
    }

    @Test
    fun aboutChecksForUpdatesByHand() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("版本 5.7.3", about.findViewById<TextView>(R.id.tv_about_version).text)
        about.findViewById<View>(R.id.tv_about_update).performClick()
        // The UpdateDialog appears only after the check answers, so the test waits on the latest
        // dialog's type.
        StandIn.waitUntil("the update dialog") { ShadowDialog.getLatestDialog() is UpdateDialog }
    }

    @Test
    fun feedbackNeedsContentAndGoesToTheServer() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val submit = activity.findViewById<View>(R.id.tv_feedback_submit)
        // With empty content the submit shows 请填写反馈内容 and leaves the screen open.
        submit.performClick()
        assertEquals("请填写反馈内容", toast())
        assertFalse(activity.isFinishing)
        activity.findViewById<EditText>(R.id.et_feedback_content).setText("希望增加空气质量提醒")
        activity.findViewById<EditText>(R.id.et_feedback_contact).setText("13800000000")
        submit.performClick()
        // Once content and contact are filled, a successful submit finishes the activity and
        // leaves 感谢您的反馈 as the latest toast.
        StandIn.waitUntil("the server's answer") { activity.isFinishing }
        assertEquals("感谢您的反馈", toast())
    }
}
