/*
 * Builds a list of 20 ad slots in code, with no layout file. Each row is an empty full-width
 * FrameLayout, filled by an ad request for WeatherPageViewModel.NEWS_AD_ID each time the row is
 * bound.
 */
package weather.page.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import app.ad.callback.TemplateAdCallback
import app.init.BaseFragment
import weather.page.model.WeatherPageViewModel

/**
 * 资讯页：信息流广告位的内容，一行一条
 */
class NewsPageFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).also {
            recyclerView = it
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int = 20

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }) {}

                // Binding runs again as rows are recycled while scrolling, so a new ad load starts
                // on every bind. The cast holds because onCreateViewHolder only ever creates a
                // FrameLayout.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val request = AdRequest().apply {
                        adId = WeatherPageViewModel.NEWS_AD_ID
                        this.container = holder.itemView as FrameLayout
                    }
                    // All callbacks are empty, so an ad error leaves the row as an empty frame of
                    // wrap_content height.
                    WeatherAdHelper().loadAd(activity, request, object : TemplateAdCallback {
                        override fun onAdShow() {}

                        override fun onAdError(code: Int, msg: String?) {}

                        override fun onAdDismiss() {}
                    })
                }
            }
        }
    }
}
