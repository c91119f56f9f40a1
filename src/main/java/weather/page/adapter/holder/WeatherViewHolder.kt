/*
 * Shows the news section at the end of the weather list as a ViewPager of fragment pages. bind
 * attaches the pager adapter, which pages through a single NewsPageFragment using the fragment
 * manager taken from the WeatherListCallback.
 */
package weather.page.adapter.holder

import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.tab.WeatherListCallback
import weather.page.news.NewsPageFragment

/**
 * 列表末尾的资讯：内嵌的 ViewPager，每页一个可滚动的列表
 */
class WeatherViewHolder(view: View, private val callback: WeatherListCallback) : RecyclerView.ViewHolder(view) {

    class Binding(val viewPager: ViewPager)

    val binding = Binding(view.findViewById(R.id.view_pager_news))

    var pagerAdapter: NewsPagerAdapter? = null

    fun bind() {
        // A holder that is bound again keeps its adapter, so rebinding never creates a second
        // adapter or fresh fragments for the same pager.
        if (pagerAdapter == null) {
            pagerAdapter = NewsPagerAdapter(callback)
            binding.viewPager.adapter = pagerAdapter
        }
    }

    class NewsPagerAdapter(callback: WeatherListCallback) :
        FragmentStatePagerAdapter(callback.fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val pages = listOf(NewsPageFragment())

        override fun getCount(): Int = pages.size

        override fun getItem(position: Int): NewsPageFragment = pages[position]
    }
}
