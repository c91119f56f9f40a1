/*
 * Builds the row views for the clock-in history list. onCreateViewHolder inflates the history row
 * layout, finds the icon, date and time views by ID, and wraps them in a ClockInHistoryBinding.
 * That binding goes to a ClockInHistoryViewHolder, which fills the views for each item.
 */
package app.clockin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClockInHistoryBinding
import base.adapter.ListAdapter
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInHistory

class ClockInHistoryAdapter :
    ListAdapter<DTOClockInHistory.DTOClockInHistoryList, ClockInHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_holder_clock_in_history, parent, false)
        // Each lookup fails at once with a NullPointerException that names the missing resource.
        // So a layout without one of these IDs crashes when the row is created, not later when it
        // is bound.
        val imgIcon = view.findViewById<ImageView>(R.id.img_icon)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.img_icon))
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_date))
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_time))
        // The cast assumes the row layout's root is a RelativeLayout; any other root type throws
        // ClassCastException here.
        val binding = ClockInHistoryBinding(view as RelativeLayout, imgIcon, tvDate, tvTime)
        return ClockInHistoryViewHolder(binding)
    }
}
