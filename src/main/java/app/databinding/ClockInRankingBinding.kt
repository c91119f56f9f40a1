/*
 * Holds the views of one ranking row: avatar, user name, rank and description.
 */
package app.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class ClockInRankingBinding(
    val root: RelativeLayout,
    val imgAvatar: ImageView,
    val tvDesc: TextView,
    val tvRanking: TextView,
    val tvUserName: TextView
)
