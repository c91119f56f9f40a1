package com.app.weather.wnl.module.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.nlf.calendar.Solar
import java.util.Calendar

/**
 * 节日：从今天起一年内的公历、农历节日，及距今天数
 */
class FestivalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = container!!.rowList()
        list.adapter = TextRowAdapter(festivals(Calendar.getInstance(), DAYS))
        return list
    }

    companion object {
        const val DAYS = 365

        /** start 起 days 天内的节日，每行"M月d日 名称 N天后"（当天为"今天"） */
        fun festivals(start: Calendar, days: Int): List<String> {
            val day = start.clone() as Calendar
            val rows = mutableListOf<String>()
            for (i in 0 until days) {
                val solar = Solar.fromYmd(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH])
                val names = solar.festivals + solar.lunar.festivals
                if (names.isNotEmpty()) {
                    rows += "${solar.month}月${solar.day}日 ${names.joinToString(" ")} ${if (i == 0) "今天" else "${i}天后"}"
                }
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
            return rows
        }
    }
}
