/*
 * Hosts three date tools as tabs. A ViewPager is backed by a TabPagerAdapter holding three
 * fragments, and a TabLayout is bound to that pager so the tab titles come from the adapter.
 */
package com.lanberia.library_weather.wnl.module.datecalculate

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.init.BaseActivity
import app.ui.adapter.TabPagerAdapter
import app.wnl.datecalculate.CalculateBetweenDateFragment
import app.wnl.datecalculate.FinishOnBackListener
import app.wnl.datecalculate.LunarSolarConvertFragment
import app.wnl.datecalculate.PlusMinusDateFragment
import com.google.android.material.tabs.TabLayout
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R

/**
 * 日期计算：计算日期差、农历公历转换、日期加减三个标签
 */
class CalculateDateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculate_date)
        findViewById<TitleBar>(R.id.title_bar_calculate_date).setLeftButtonClickListener(FinishOnBackListener(this))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // The fragment list and the title list are paired by position, so they must keep the same
        // length and order.
        viewPager.adapter = TabPagerAdapter(supportFragmentManager,
            listOf(CalculateBetweenDateFragment(), LunarSolarConvertFragment(), PlusMinusDateFragment()),
            listOf("计算日期差", "农历公历转换", "日期加减"))
        // The pager is bound only after its adapter is set, so the tabs are built from that
        // adapter's titles.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}
