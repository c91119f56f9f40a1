/*
 * Shows saved cities from the area table through a LiveData observed for this activity's lifetime,
 * so the list redraws whenever Room reports a change; if AreaHelper.dao() is null the list stays
 * empty. Tapping a row makes that city current and closes the screen, its delete button removes
 * it, and the add button opens SelectCityActivity.
 */
package com.lanberia.library_weather.weather.city

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseActivity
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 城市管理：已添加的城市，点选切换、删除、添加
 */
class SlidingMenuCityActivity : BaseActivity() {

    private val adapter = ManageCityAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sliding_menu_city)
        findViewById<RecyclerView>(R.id.recycler_city_manage).apply {
            layoutManager = LinearLayoutManager(this@SlidingMenuCityActivity)
            adapter = this@SlidingMenuCityActivity.adapter
        }
        findViewById<View>(R.id.tv_add_city).setOnClickListener {
            startActivity(Intent(this, SelectCityActivity::class.java))
        }
        AreaHelper.dao()?.loadAll()?.observe(this) { adapter.setData(it) }
    }

    /**
     * Inner so that row clicks can call finish() on the activity.
     */
    private inner class ManageCityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var cities: List<AreaEntity> = emptyList()

        fun setData(list: List<AreaEntity>?) {
            // A null list clears the rows; every row is then bound again.
            cities = list.orEmpty()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = cities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_manage_city, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val city = cities[position]
            // Read at each bind, so a change of current city shows only after the rows are bound
            // again.
            val current = AreaHelper.currentArea
            holder.itemView.findViewById<TextView>(R.id.tv_city_name).text = city.areaFullName ?: city.areaName
            // The location tag wins over the current tag; the current check compares areaId only,
            // through AreaEntity.equals.
            holder.itemView.findViewById<TextView>(R.id.tv_city_tag).text = when {
                city.isLocationCity -> "定位"
                city == current -> "当前"
                else -> ""
            }
            holder.itemView.findViewById<View>(R.id.tv_city_delete).apply {
                // The location city cannot be deleted from this screen.
                visibility = if (city.isLocationCity) View.GONE else View.VISIBLE
                setOnClickListener { AreaHelper.deleteArea(city) }
            }
            holder.itemView.setOnClickListener {
                AreaHelper.saveCurrentArea(city)
                finish()
            }
        }
    }
}
