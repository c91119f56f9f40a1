/*
 * Builds the row views for the clock-in ranking list. onCreateViewHolder inflates the ranking row
 * layout and finds the avatar, description, ranking and user-name views by ID. It packs them into
 * a ClockInRankingBinding for ClockInRankingViewHolder, which fills them per item.
 */
package app.clockin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClockInRankingBinding
import base.adapter.ListAdapter
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInRanking

class ClockInRankingAdapter :
    ListAdapter<DTOClockInRanking.DTORanking, ClockInRankingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_holder_clock_in_ranking, parent, false)
        // Every required view is checked here. A missing ID throws a NullPointerException that
        // names the resource, so layout mismatches show up as soon as the first row is created.
        val imgAvatar = view.findViewById<ImageView>(R.id.img_avatar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.img_avatar))
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_desc))
        val tvRanking = view.findViewById<TextView>(R.id.tv_ranking)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_ranking))
        val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_user_name))
        // The inflated root must be a RelativeLayout or this cast throws. The four child views are
        // passed in the order the binding's constructor takes them.
        val binding = ClockInRankingBinding(view as RelativeLayout, imgAvatar, tvDesc, tvRanking, tvUserName)
        return ClockInRankingViewHolder(binding)
    }
}
