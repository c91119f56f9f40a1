/*
 * Keeps message rows in dataList and binds each one to a holder inflated from
 * view_holder_message_list. setData replaces the whole list and redraws every row. addData appends
 * rows and announces only the new range, so rows already shown are not rebound.
 */
package app.modules.weather.mine.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.mine.dto.DTOMessageList.DTOMessageListItem

/**
 * 消息列表：标题、内容、时间；未读（status 不为 1）的消息带红点
 */
class MessageListAdapter : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {

    /**
     * The adapter owns this list. Callers' lists are copied in and never kept, so later edits to
     * them don't reach the display.
     */
    val dataList = mutableListOf<DTOMessageListItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<DTOMessageListItem>?) {
        // A null list leaves the adapter empty, and the full redraw still follows.
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<DTOMessageListItem>?) {
        if (list.isNullOrEmpty()) return
        // The old size is where the new rows start. With 10 rows and a page of 5, rows 10 to 14
        // are reported as inserted. A null or empty page returns earlier with no notification.
        val start = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun isDataEmpty(): Boolean = dataList.isEmpty()

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_message_list, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = dataList[position]
        holder.title.text = item.messageTitle
        holder.content.text = item.messageContent
        holder.time.text = item.createTime
        holder.unread.visibility = if (item.status == 1) View.GONE else View.VISIBLE
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_message_title)
        val content: TextView = itemView.findViewById(R.id.tv_message_content)
        val time: TextView = itemView.findViewById(R.id.tv_message_time)
        val unread: View = itemView.findViewById(R.id.view_message_unread)
    }
}
