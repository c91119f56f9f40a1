/*
 * Checks WeatherDialog on a bare BaseActivity. Fields set before show() fill the title, content,
 * button and icon, and the icon URL is handed to Glide. The dialog closes from its button or from
 * a click on its root view. With only an empty content, it keeps the layout's default texts and
 * hides the icon.
 */
package app.weather.dialog

import android.view.View
import app.init.BaseActivity
import com.lanberia.library_weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherDialogTest {

    /**
     * JUnit makes a new instance for each test, so each dialog gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun showsTheNoticeAndItsIconAndClosesOnTheButton() {
        val url = "https://img.weather.example/notice/rain.png"
        val dialog = WeatherDialog(activity).apply {
            title = "暴雨预警"
            content = "今晚有大到暴雨，请减少外出"
            buttonText = "好的"
            iconUrl = url
        }
        dialog.show()
        assertEquals("暴雨预警", dialog.titleView.text)
        assertEquals("今晚有大到暴雨，请减少外出", dialog.contentView.text)
        assertEquals("好的", dialog.confirmButton.text)
        assertEquals(View.VISIBLE, dialog.iconView.visibility)
        // Glide keeps its request as a tag on the target view, and the request's text names its
        // model, which must be the URL.
        val request = dialog.iconView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(request.toString().contains("[model=$url"))

        dialog.confirmButton.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anEmptyNoticeKeepsTheLayoutTextsHidesTheIconAndClosesOnATapOutside() {
        val dialog = WeatherDialog(activity).apply { content = "" }
        dialog.show()
        assertEquals("天气提醒", dialog.titleView.text)
        assertEquals("我知道了", dialog.confirmButton.text)
        assertEquals(View.GONE, dialog.iconView.visibility)

        // A click on the root view stands in for the tap outside the card, and it must close the
        // dialog.
        dialog.findViewById<View>(R.id.root).performClick()
        assertFalse(dialog.isShowing)
    }
}
