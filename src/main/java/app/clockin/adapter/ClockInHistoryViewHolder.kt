/*
 * Fills one history row: the item's date and time go straight into the text views. The icon is
 * shown only for event codes 1 and 2.
 */
package app.clockin.adapter

import android.view.View
import app.databinding.ClockInHistoryBinding
import base.adapter.RecyclerAdapter
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInHistory

class ClockInHistoryViewHolder(var binding: ClockInHistoryBinding) :
    RecyclerAdapter<DTOClockInHistory.DTOClockInHistoryList>(binding.root) {

    override fun bind(item: DTOClockInHistory.DTOClockInHistoryList?, position: Int) {
        // A null item returns before any view is touched.
        val clockInHistory = item ?: return
        binding.tvDate.text = clockInHistory.date
        binding.tvTime.text = clockInHistory.time
        when (clockInHistory.event) {
            1 -> {
                binding.imgIcon.visibility = View.VISIBLE
                binding.imgIcon.setImageResource(R.mipmap.ic_clock_in_morning)
            }

            2 -> {
                binding.imgIcon.visibility = View.VISIBLE
                binding.imgIcon.setImageResource(R.mipmap.ic_clock_in_morning)
            }

            else -> {
                // Rows are recycled, so the icon must be hidden for every other code; otherwise a
                // row could keep the icon of an earlier item.
                binding.imgIcon.visibility = View.GONE
            }
        }
    }
}
