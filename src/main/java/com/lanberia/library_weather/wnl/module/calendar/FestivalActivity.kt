/*
 * Shows three tabbed pages (festivals, solar terms, holidays) in a ViewPager, with the solar-term
 * page first when the activity is launched with arg_from 2. onCreate reads the launch extras and
 * builds the fragment and title lists in the same order. It hands both lists to TabPagerAdapter,
 * links the TabLayout to the pager, and then records a page view.
 */
package com.lanberia.library_weather.wnl.module.calendar

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import app.init.BaseActivity
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import app.ui.adapter.TabPagerAdapter
import com.app.weather.wnl.module.festival.FestivalFragment
import com.app.weather.wnl.module.festival.HolidayFragment
import com.app.weather.wnl.module.festival.SolarTermFragment
import lib.ui.bar.helper.StatusBarUtils
import androidx.fragment.app.Fragment
import java.util.Calendar

/**
 * <p>描述：节假日</p>
 */
class FestivalActivity : BaseActivity() {
  private var titleBar: TitleBar? = null
  private var tabLayout: TabLayout? = null
  private var viewPager: ViewPager? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_festival)

    StatusBarUtils.applyStatusBar(
        ImmersionBar.with(this).statusBarView(findViewById(R.id.wnl_status_bar_view)),
        R.color.wnl_app_red, false, 0F)
    titleBar = findViewById(R.id.title_bar_festival)
    tabLayout = findViewById(R.id.tab_layout)
    viewPager = findViewById(R.id.view_pager);
    titleBar?.setLeftButtonClickListener(object : TitleBar.OnBackClickListener {
      override fun onBackClick() {
        finish()
      }
    })

    // 初始化
    var year = 0
    // With the default from of 1 the festival page comes first; year stays 0 only if there is no
    // intent or reading the extras fails, otherwise it defaults to the current year.
    var from = 1
    var solar: String? = null
    try {
      if (intent != null) {
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        from = intent.getIntExtra("arg_from", 1)
        year = intent.getIntExtra("arg_year", currentYear)
        // solar stays null when the extra is absent and is passed on unchanged to
        // SolarTermFragment.
        solar = intent.getStringExtra("arg_solar")
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    val fragmentList: MutableList<Fragment> = ArrayList()
    val titles: MutableList<String> = ArrayList()

    // 指定成从节气进来就放到节气页
    if (from == 2) {
      fragmentList.add(SolarTermFragment.newInstance(year, solar))
      fragmentList.add(FestivalFragment())
      fragmentList.add(HolidayFragment())
      titles.add("节气")
      titles.add("节日")
      titles.add("节假")
    } else {
      fragmentList.add(FestivalFragment())
      fragmentList.add(SolarTermFragment.newInstance(year, solar))
      fragmentList.add(HolidayFragment())
      titles.add("节日")
      titles.add("节气")
      titles.add("节假")
    }
    // fragmentList and titles must stay index-aligned, since the adapter pairs the fragment at
    // each position with the title at that position.
    val adapter = TabPagerAdapter(supportFragmentManager, fragmentList, titles)

    viewPager?.adapter = adapter
    // Runs after the adapter is set, so the tabs are built from the adapter's pages and titles.
    tabLayout?.setupWithViewPager(viewPager)

    // 页面统计
    val statEvent = StatsEvent()
    statEvent.pageName = "page_festival"
    StatsTracker.track(statEvent)
  }

}
