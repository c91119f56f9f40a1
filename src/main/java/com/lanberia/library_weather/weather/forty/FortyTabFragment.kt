/*
 * Lists forty days of weather for AreaHelper.currentArea in a ForecastAdapter, fetching when the
 * view is created and each time the fragment is shown again. The title is set before the request,
 * and only a response with code 0 replaces the list.
 */
package com.lanberia.library_weather.weather.forty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseFragment
import app.weather.forecast.ForecastAdapter
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.forty.dto.DTOForty
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

/**
 * 40 日天气列表
 */
class FortyTabFragment : BaseFragment() {

    private val adapter = ForecastAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_forty_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.img_back).apply {
            visibility = if (arguments?.getBoolean("arg_has_back") == true) View.VISIBLE else View.GONE
            setOnClickListener { activity?.finish() }
        }
        view.findViewById<RecyclerView>(R.id.recycler_forty).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FortyTabFragment.adapter
        }
        fetchWeather()
    }

    /**
     * Hide and show transactions keep the view, so a changed city gets reloaded here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fetchWeather()
        }
    }

    private fun fetchWeather() {
        // With no current city nothing is requested and the old list stays.
        val area = AreaHelper.currentArea ?: return
        view?.findViewById<TextView>(R.id.tv_title)?.text = "${area.areaName} 40日天气"
        RankingRequestManager.getApi().getFortyWeather(area.areaId).enqueue(object : BaseUpdateCallback<DTOForty>() {
            override fun onSuccess(data: DTOForty?, code: Int, msg: String?) {
                if (code == 0) {
                    // A missing list is passed on as null.
                    adapter.setData(data?.list)
                }
            }
        })
    }
}
