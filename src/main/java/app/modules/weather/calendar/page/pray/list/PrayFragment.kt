/*
 * Shows one category card using the almanac card layout and view holder. It binds the
 * CalendarTabLoader data at position 0.
 */
package app.modules.weather.calendar.page.pray.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.almanac.CalendarTabLoader
import app.calendar.almanac.holder.AlmanacCategoryViewHolder
import app.init.BaseFragment
import com.lanberia.library_weather.R

/**
 * 祈福：日历页祈福卡片的分类与模块（同一份 calendar/tab 数据）
 */
class PrayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.calendar_card_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val card = AlmanacCategoryViewHolder(view)
        // Binding waits for the loader, so until data arrives the card shows only the inflated
        // layout.
        CalendarTabLoader.load(viewLifecycleOwner) { card.bind(it, 0) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = PrayFragment()
    }
}
