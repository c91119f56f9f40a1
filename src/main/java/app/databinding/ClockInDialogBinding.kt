package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

/**
 * dialog_clock_in 的视图；dismissArea 为根布局（点击内容以外关闭）
 */
class ClockInDialogBinding(
    val root: RelativeLayout,
    val cardAd: CardView,
    val frameAd: FrameLayout,
    val closeButton: ImageView,
    val contentArea: RelativeLayout,
    val dismissArea: RelativeLayout,
    val dayText: TextView,
    val timeText: TextView
)
