/*
 * Builds the row views for a list of plain rule strings. onCreateViewHolder inflates the rule row
 * layout, checks that its content and index text views exist, and hands them in a
 * ClockInRuleBinding to ClockInRuleViewHolder.
 */
package app.clockin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClockInRuleBinding
import base.adapter.ListAdapter
import com.lanberia.library_weather.R

class ClockInRuleAdapter : ListAdapter<String, ClockInRuleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_holder_clock_in_rule, parent, false)
        // A missing view throws a NullPointerException that names the absent resource ID.
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_content))
        val tvIndex = view.findViewById<TextView>(R.id.tv_index)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_index))
        // The row root must be a RelativeLayout for this cast to succeed.
        val binding = ClockInRuleBinding(view as RelativeLayout, tvContent, tvIndex)
        return ClockInRuleViewHolder(binding)
    }
}
