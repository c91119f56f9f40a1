/*
 * A plain holder that passes the main screen's root, navigation, content and message-ad views
 * around as one value.
 */
package app.modules.main.binding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.lanberia.library_ui.bottomnavigation.BottomNavigationView

class MainBinding(
    val root: LinearLayout,
    val bottomNavigationMain: BottomNavigationView,
    val cardMessageAd: CardView,
    val frameMain: FrameLayout,
    val frameMessageAd: FrameLayout
)
