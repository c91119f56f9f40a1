package app.clockin.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * fragment_clock_in_page 的视图，参数按 id 字母序
 */
class ClockInPageBinding(
    val root: LinearLayout,
    val imgAvatar: ImageView,
    val imgAvatar1: ImageView,
    val imgAvatar2: ImageView,
    val imgAvatar3: ImageView,
    val imgAvatarBoard1: ImageView,
    val imgAvatarBoard2: ImageView,
    val imgAvatarBoard3: ImageView,
    val imgPodium: ImageView,
    val linearTopUser: LinearLayout,
    val recyclerList: RecyclerView,
    val relClockIn: RelativeLayout,
    val relUserInfo: RelativeLayout,
    val tvDesc1: TextView,
    val tvDesc2: TextView,
    val tvDesc3: TextView,
    val tvTopDesc: TextView,
    val tvUserDesc: TextView,
    val tvUserName: TextView,
    val tvUserName1: TextView,
    val tvUserName2: TextView,
    val tvUserName3: TextView,
    val tvUserRanking: TextView
)
