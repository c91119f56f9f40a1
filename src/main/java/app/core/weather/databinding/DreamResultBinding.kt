package app.core.weather.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.lanberia.library_ui.app.TitleBar

/**
 * wnl_activity_dream_result 的视图
 */
class DreamResultBinding(
    val root: LinearLayout,
    val cardViewPrice: CardView,
    val cbAli: CheckBox,
    val cbWx: CheckBox,
    val imgAli: ImageView,
    val imgPriceNext: ImageView,
    val imgVideoNext: ImageView,
    val imgWx: ImageView,
    val linearPriceBottom: LinearLayout,
    val relAliPay: RelativeLayout,
    val relBottom: RelativeLayout,
    val relLock: RelativeLayout,
    val relVideoBottom: RelativeLayout,
    val relWxPay: RelativeLayout,
    val scrollUnlock: NestedScrollView,
    val statusBarView: View,
    val titleBarDreamDetail: TitleBar,
    val tvContent: TextView,
    val tvContentLock: TextView,
    val tvCountDown: TextView,
    val tvLeftTitle: TextView,
    val tvPrice: TextView,
    val tvPriceOrigin: TextView,
    val tvRightTitle: TextView
)
