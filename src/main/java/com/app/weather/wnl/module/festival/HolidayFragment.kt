package com.app.weather.wnl.module.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_weather.wnl.module.calendar.bean.DTOHolidayList
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import java.util.Calendar

/**
 * 节假：节日页所选年份（arg_year，默认今年）的法定节假日安排（服务端 holiday/list）
 */
class HolidayFragment : Fragment() {

    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = container!!.rowList()
        val year = requireActivity().intent.getIntExtra("arg_year", Calendar.getInstance()[Calendar.YEAR])
        RankingRequestManager.getApi().holidayList(year)
            .enqueue(object : BaseUpdateCallback<DTOHolidayList>() {
                override fun onSuccess(data: DTOHolidayList?, code: Int, msg: String?) {
                    list?.adapter = TextRowAdapter(data?.holidays.orEmpty().map {
                        "${it.name}  ${it.vacation}（${it.weekDay}）共${it.days}天" +
                            (if (it.compensatoryLeave.isNullOrEmpty()) "" else "\n调休上班：${it.compensatoryLeave}")
                    })
                }
            })
        return list!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
    }
}
