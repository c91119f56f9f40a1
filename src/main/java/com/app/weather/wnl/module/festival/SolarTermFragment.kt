package com.app.weather.wnl.module.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.calendar.almanac.SolarListAdapter
import com.nlf.calendar.Solar

/**
 * 节气：arg_year 年的二十四节气及交节时刻，arg_solar 指定的节气标红并滚到该行，点一行打开该节气的网页
 */
class SolarTermFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val year = requireArguments().getInt("arg_year")
        val names = terms(year).map { it.first }
        val selected = names.indexOf(arguments?.getString("arg_solar"))
        val list = container!!.rowList()
        list.adapter = SolarListAdapter(year).apply {
            selectedPosition = selected
            setData(names)
        }
        if (selected >= 0) list.scrollToPosition(selected)
        return list
    }

    companion object {
        @JvmStatic
        fun newInstance(year: Int, solar: String?): Fragment = SolarTermFragment().apply {
            arguments = Bundle().apply {
                putInt("arg_year", year)
                putString("arg_solar", solar)
            }
        }

        /** year 年内的节气（按日期） */
        fun terms(year: Int): List<Pair<String, Solar>> {
            val result = mutableListOf<Pair<String, Solar>>()
            var day = Solar.fromYmd(year, 1, 1)
            while (day.year == year) {
                val name = day.lunar.jieQi
                if (name.isNotEmpty()) result += name to day
                day = day.next(1)
            }
            return result
        }
    }
}
