/*
 * Shows a history-on-this-day card: a vertical list fed by HistoryAdapter, plus a More link that
 * opens the history's moreUrl in WebpageActivity. The More link and every list item both lead to
 * openMoreWebpage, so all taps reach the same page.
 */
package app.calendar.almanac.holder

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.almanac.CalendarCardAdapter
import app.calendar.almanac.HistoryAdapter
import app.calendar.almanac.model.AlmanacTabData
import app.calendar.databinding.CalendarTabBinding
import com.lanberia.library_base.web.WebpageActivity
import java.text.SimpleDateFormat
import java.util.Date

class HistoryHolder(private val binding:CalendarTabBinding) :CalendarCardAdapter.BaseCardHolder(binding.root){

    private var historyAdapter: HistoryAdapter? = null

    /**
     * The adapter and layout manager are installed once; later binds only replace the adapter's
     * data.
     */
    init {
        historyAdapter = HistoryAdapter()
        binding.apply {
            recyclerView.adapter = historyAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun bindData(data: Any?, position: Int) {
        val almanacTabData = data as AlmanacTabData?
        val date = SimpleDateFormat("MM月dd日").format(Date(System.currentTimeMillis()))
        binding.titleView.text = "历史上的今天  $date"
        historyAdapter?.setData(almanacTabData?.history?.historyDay)
        // A new listener is built on each bind so that item taps use the latest tab data.
        historyAdapter?.setItemClickListener(HistoryItemClickListener(this, almanacTabData))
        binding.tvMore.setOnClickListener { bindMoreData(data, position) }
    }

    override fun bindMoreData(data: Any?, position: Int) {
        val almanacTabData = data as AlmanacTabData?
        openMoreWebpage(almanacTabData)
    }

    fun openMoreWebpage(almanacTabData: AlmanacTabData?) {
        val moreUrl = almanacTabData?.history?.moreUrl
        // A missing history or moreUrl makes the tap do nothing.
        if (moreUrl != null) {
            openWebpage(moreUrl)
        }
    }

    private fun openWebpage(url: String) {
        var context = itemView.context
        if (context != null) {
            val intent: Intent = Intent(context, WebpageActivity::class.java).putExtra("arg_url", url)
            intent.putExtra("arg_title", "")
            intent.putExtra("arg_share", true)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context, or it throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
