/*
 * Holds the views of one clock-in history row: icon, date and time.
 */
package app.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class ClockInHistoryBinding(val root: RelativeLayout, val imgIcon: ImageView, val tvDate: TextView, val tvTime: TextView)
