/*
 * Shows a fortune screen for the constellation named by the "arg_tag" intent extra. A horizontal
 * banner of constellations sits above a TabLayout with a ViewPager of fortune pages. onCreate
 * links the tabs to the pager, registers the LiveData observer, configures the banner and fills
 * it, requests the tab data, and records a page-view stat and an ad load under
 * "page_constellation". A successful response is posted to the ViewModel, and bindTab then builds
 * one fragment and one tab title per fortune. Each bind installs a fresh TabPagerAdapter in the
 * pager.
 */
package com.lanberia.library_weather.wnl.module.constellation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationTab
import com.zhpan.bannerview.BannerViewPager
import com.blankj.utilcode.util.ScreenUtils
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import app.init.BaseActivity
import lib.core.base.http.callback.BaseUpdateCallback
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import app.ui.adapter.TabPagerAdapter
import app.weather.feature.ad.AdListener
import app.weather.feature.ad.AdManagerHolder
import app.weather.feature.ad.AdTracker
import lib.core.weather.feature.module.constellation.BannerPageChangeCallback
import lib.core.weather.feature.module.constellation.BannerPageClickListener
import lib.core.weather.feature.module.constellation.ConstellationFortuneFragment
import lib.core.weather.feature.module.constellation.ConstellationHelper
import lib.core.weather.feature.module.constellation.adapter.ConstellationBannerAdapter
import app.wnl.transform.DepthPageTransformer
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response
import java.util.ArrayList

/**
 * 星座运势Activity
 */
class ConstellationTabActivity : BaseActivity() {

    /**
     * 数据请求
     */
    private var viewModel: ConstellationTabViewModel? = null

    /**
     * 标题
     */
    private var titleBar: TitleBar? = null

    /**
     * 星座选择
     */
    private var categoryBanner: BannerViewPager<String>? = null


    /**
     * 运势
     */
    private var tabLayout: TabLayout? = null

    /**
     * viewPager
     */
    private var viewPager: ViewPager? = null

    /**
     * 星座标示
     */
    private var tag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fortune_activity_constellation_tab)
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.status_bar_view))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        viewModel = ViewModelProvider(this).get(ConstellationTabViewModel::class.java)


        intent?.run {
            // A missing extra leaves tag null, and null is then passed both to the banner list and
            // to the request.
            tag = getStringExtra("arg_tag")
        }

        titleBar = findViewById(R.id.title_bar_constellation_tab)
        categoryBanner = findViewById(R.id.view_pager_constellation_category)
        tabLayout = findViewById(R.id.tab_layout_constellation)
        viewPager = findViewById(R.id.view_pager_constellation)
        // Linking the tabs before any adapter exists lets them follow whichever adapter bindTab
        // sets later.
        tabLayout?.setupWithViewPager(viewPager)

        titleBar?.run {
            setLeftButtonClickListener {
                finish()
            }
        }

        viewModel?.run {
            result.observe(this@ConstellationTabActivity, Observer {
                // Each posted tab response is bound only while this activity is started.
                bindTab(this@ConstellationTabActivity, it)
            })
        }



        // This is one third of ScreenUtils.getScreenWidth(), truncated to Int below; a value of 1080 gives 360.0f,
        // then 360.
        val itemWidth = ScreenUtils.getScreenWidth() / 3.0f

        // All banner settings and callbacks are applied before the list is handed over through
        // categoryBanner.showPages(...) below.
        categoryBanner?.run {
            setAutoPlay(false)
            manager.options().pageMargin = 12
            adapter = ConstellationBannerAdapter()
            // The truncated third of the screen width is used for both the left and the right
            // reveal width.
            val revealWidth = itemWidth.toInt()
            manager.options().rightRevealWidth = revealWidth
            manager.options().leftRevealWidth = revealWidth
            pager.setPageTransformer(DepthPageTransformer())
            manager.options().scrollDuration = 500
        }

        categoryBanner?.run {
            // The page-change callback receives the banner itself, while the click listener
            // receives this activity.
            pageChangeCallback = BannerPageChangeCallback(this)
            pageClickListener = BannerPageClickListener(this@ConstellationTabActivity)
        }

        // The page list comes from ConstellationHelper for the same tag used in the request below.
        categoryBanner?.showPages(ConstellationHelper.getConstellationList(tag))

        // The request runs after the observer is registered, and its result arrives through
        // bindTab.
        loadTab(tag)


        // The same page name is used for this stat, the ad load and AdTracker.
        val statsEvent = StatsEvent()
        statsEvent.pageName = "page_constellation"
        StatsTracker.track(statsEvent)



        // 广告请求
        if (null == AdManagerHolder.adHelper) {
            // The ad helper lives in the shared AdManagerHolder and is created only when it is
            // still null, so later screens reuse it.
            AdManagerHolder.adHelper = WeatherAdHelper()
        }
        val adRequest = AdRequest().apply {
            this.adId = "YOUR_AD_POSITION_ID"
        }
        // Each onCreate starts a new ad load with a new AdListener.
        AdManagerHolder.adHelper?.loadAd(
            this,
            "page_constellation",
            adRequest,
            AdListener()
        )

        AdTracker.track(this@ConstellationTabActivity, "page_constellation")


    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 数据绑定
     */
    private fun bindTab(activity: ConstellationTabActivity, tab: DTOConstellationTab?) {
        // 数据展示
        val constellation = tab?.constellation ?: return
        // A null tab or constellation has already returned above, leaving the current pager as it
        // was. A null fortunes list, however, still produces an empty adapter.
        val fortuneList = constellation.fortunes
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        if (null != fortuneList) {
            for (fortune in fortuneList) {
                // titles and fragments are filled in the same order, so tab i names page i. A null
                // label becomes an empty title.
                titles.add(fortune.label ?: "")
                fragments.add(
                    ConstellationFortuneFragment.newInstance(
                        fortune, constellation.dataFrom,
                        constellation.dataFromLink
                    )
                )
            }
        }
        val fragmentManager = activity.supportFragmentManager
        val adapter = TabPagerAdapter(
            fragmentManager, fragments, titles
        )
        // Every response replaces the pager's adapter with a new one, built from the full list.
        viewPager?.adapter = adapter
        // Notifying the new adapter makes the linked TabLayout rebuild its tabs from the titles.
        adapter.notifyDataSetChanged()
    }

    /**
     * 加载星座运势
     */
    fun loadTab(constellationTag: String?) {
        // The call is safe-called, so no request is made if the API returns no Call. Failures are
        // ignored, so the pager stays empty.
        RankingRequestManager.getApi().getConstellationTab(constellationTag)
            ?.enqueue(object : BaseUpdateCallback<DTOConstellationTab>() {
                override fun onSuccess(data: DTOConstellationTab?, code: Int, msg: String?) {
                    viewModel?.result?.postValue(data)
                }

                override fun onFailure(call: Call<ApiResponse<DTOConstellationTab>>, t: Throwable) {
                }

                override fun onResponse(response: Response<ApiResponse<DTOConstellationTab>>) {
                }
            })
    }

    /**
     * 查询请求数据
     */
    class ConstellationTabViewModel : ViewModel() {
        /**
         * Holds only the latest tab response for the observer.
         */
        val result = MutableLiveData<DTOConstellationTab>()
    }

}
