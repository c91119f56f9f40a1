/*
 * Shows a city picker: cities come either from two tabs (hot cities and step-by-step selection) or
 * from a search list, and the screen can also close by itself once location finishes. onCreate
 * builds the view binding by hand and watches three LiveData sources: the view model's cityData
 * and searchResult, and LocationViewModel.locationFinished. It then calls loadCityData, which
 * queues a network request whose SelectCityCallback is given the view model. The fromSplash flag,
 * read once from the intent, decides whether the cancel button shows, whether the permission
 * dialog opens and whether a finished location closes the screen. A granted permission result for
 * request code 2 starts locating.
 */
package com.lanberia.library_weather.weather.city

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.init.BaseActivity
import app.modules.base.stat.StatsEvent
import app.modules.base.stat.StatsTracker
import app.shared.weather.AppGlobals
import app.shared.weather.action.DefaultActionHandler
import app.shared.weather.databinding.ActivitySelectCityBinding
import app.shared.weather.dialog.DialogHelper
import app.shared.weather.page.city.CityItemClickListener
import app.shared.weather.page.city.LocationPermissionHelper
import app.shared.weather.page.city.SearchTextWatcher
import app.shared.weather.page.city.adapter.CitySearchAdapter
import app.shared.weather.page.city.viewmodel.SelectCityCallback
import app.shared.weather.page.city.viewmodel.SelectCityViewModel
import app.ui.adapter.TabPagerAdapter
import com.core.weather.home.city.area.AreaHelper
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import com.lanberia.library_weather.weather.city.dto.DTOSelectCity
import lib.core.weather.http.RankingRequestManager
import permissions.dispatcher.PermissionUtils
import java.io.Serializable

/**
 * 选择城市
 */
class SelectCityActivity : BaseActivity() {

    /**
     * Internal visibility lets other classes in the same module read these fields; both stay null
     * until onCreate assigns them.
     */
    internal var viewModel: SelectCityViewModel? = null
    internal var binding: ActivitySelectCityBinding? = null

    private var cityAdapter: CitySearchAdapter? = null
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Set only from the "arg_from_splash" intent extra and false when the extra is absent;
     * onCreate and onLocationChanged both read it.
     */
    private var fromSplash = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SelectCityViewModel::class.java)
        // Inflated with no parent and attachToRoot false; the root is later cast to LinearLayout,
        // so the layout's root element must be a LinearLayout or onCreate throws
        // ClassCastException.
        val rootView = layoutInflater.inflate(R.layout.activity_select_city, null, false)

        // 绑定视图，缺少必需的视图时抛出异常
        fun <T : View> requireView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // Each lookup goes through requireView, so a layout missing any of these IDs fails here
        // with the resource name, not later as a silent null.
        val refreshButton: Button = requireView(R.id.bt_refresh)
        val searchEditText: EditText = requireView(R.id.et_search_city)
        val cityErrorImage: ImageView = requireView(R.id.img_city_error)
        val clearImage: ImageView = requireView(R.id.img_del)
        val searchImage: ImageView = requireView(R.id.img_search)
        val errorLayout: LinearLayout = requireView(R.id.linear_error)
        val selectCityLayout: LinearLayout = requireView(R.id.linear_select_city)
        val resultRecycler: RecyclerView = requireView(R.id.recycler_city_search_result)
        val cityContainer: RelativeLayout = requireView(R.id.rel_city_container)
        val searchLayout: RelativeLayout = requireView(R.id.rel_search)
        val searchContainer: RelativeLayout = requireView(R.id.rel_search_container)
        val tabLayout: TabLayout = requireView(R.id.tab_layout_select_city)
        val cancelText: TextView = requireView(R.id.tv_cancel)
        val noResultText: TextView = requireView(R.id.tv_no_result)
        val viewPager: ViewPager = requireView(R.id.view_pager_select_city)
        val statusBarView: View = requireView(R.id.weather_status_bar_view)
        // Arguments are positional, so their order must match the binding constructor's parameter
        // order exactly.
        val viewBinding = ActivitySelectCityBinding(
            rootView as LinearLayout,
            refreshButton, searchEditText, cityErrorImage, clearImage, searchImage,
            errorLayout, selectCityLayout, resultRecycler, cityContainer,
            searchLayout, searchContainer, tabLayout, cancelText, noResultText,
            viewPager, statusBarView
        )
        binding = viewBinding
        setContentView(viewBinding.root)
        intent?.apply {
            fromSplash = getBooleanExtra("arg_from_splash", false)
        }
        // 关闭按钮
        binding?.cancelText?.visibility = if (fromSplash) View.GONE else View.VISIBLE
        // Observers use this activity as lifecycle owner, so updates stop reaching the handlers
        // once it is destroyed.
        viewModel?.cityData?.observe(this) { showCityData(it) }
        viewModel?.searchResult?.observe(this) { updateSearchResult(it) }
        LocationViewModel.locationFinished.observe(this) {
            onLocationChanged(it)
        }
        binding?.cancelText?.setOnClickListener {
            onCloseClick(it)
        }
        // 刷新数据
        binding?.refreshButton?.setOnClickListener {
            onRefreshClick(it)
        }
        binding?.clearImage?.setOnClickListener { onClearClick(it) }
        // The watcher receives the activity itself, not only the EditText.
        binding?.searchEditText?.addTextChangedListener(SearchTextWatcher(this))
        cityAdapter = CitySearchAdapter()
        cityAdapter?.setOnItemClickListener(CityItemClickListener(this))
        binding?.resultRecycler?.apply {
            layoutManager = LinearLayoutManager(this@SelectCityActivity)
            adapter = cityAdapter
        }
        // 加载城市
        loadCityData()
        // Confirm and retry both request location; deny opens the app settings. Cancel and
        // dismiss do nothing, so the user can still pick a city by hand.
        if (fromSplash) {
            DialogHelper.showPermissionDialog(
                this,
                false,
                onConfirm = { LocationPermissionHelper.requestLocation(this) },
                onRetry = { LocationPermissionHelper.requestLocation(this) },
                onCancel = {},
                onDeny = PermissionDialogAction(false, this),
                onDismiss = {}
            )
        }
        // 状态栏沉浸
        ImmersionBar.with(this).statusBarView(binding?.statusBarView)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white).init()
        // The flag is sent as the string "true" or "false" under "from_splash", so splash and
        // normal openings can be told apart.
        StatsTracker.track(
            StatsEvent().apply {
                pageName = "page_weather_select_city"
                put("from_splash", fromSplash.toString())
            }
        )
    }

    /**
     * 点击关闭
     */
    private fun onCloseClick(view: View) {
        (AppGlobals.actionHandler ?: DefaultActionHandler()).goBack(this)
        // Runs goBack on the shared handler, or on a new DefaultActionHandler when none is set,
        // then finishes regardless of what goBack did.
        finish()
    }

    /**
     * 点击刷新
     */
    private fun onRefreshClick(view: View) {
        // Sends the same request as onCreate; a successful reply rebuilds the whole pager through
        // showCityData.
        loadCityData()
    }

    /**
     * 清除搜索框内容
     */
    private fun onClearClick(view: View) {
        // setText goes through the EditText's listeners, so SearchTextWatcher also sees this
        // change to empty text.
        binding?.searchEditText?.setText("")
    }


    /**
     * 显示城市数据
     */
    private fun showCityData(cityData: DTOSelectCity?) {
        // Becomes true only after the tab layout is attached to the pager, so a null cityData or a
        // missing tab layout leaves the error layout shown.
        var success = false
        cityData?.also { cityData ->
            binding?.selectCityLayout?.visibility = View.VISIBLE
            binding?.errorLayout?.visibility = View.GONE
            val hotCities = cityData.hotAreaInfo
            val cities = cityData.areaInfo
            // Each call builds new fragments and a new adapter. Hot cities go to the first tab and
            // areaInfo to the second, both under "arg_city", and the title list follows the same
            // order.
            pagerAdapter = TabPagerAdapter(supportFragmentManager, listOf(HotCityFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_city", hotCities as Serializable)
                }
            }, LevelCityFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_city", cities as Serializable)
                }
            }), listOf("热门城市", "逐级选择"))
            binding?.viewPager?.adapter = pagerAdapter
            binding?.tabLayout?.isLongClickable = false
            binding?.tabLayout?.apply {
                setupWithViewPager(binding?.viewPager)
                success = true
            }
        }
        if (!success) {
            binding?.selectCityLayout?.visibility = View.GONE
            binding?.errorLayout?.visibility = View.VISIBLE
        }
    }


    /**
     * 更新搜索结果
     */
    private fun updateSearchResult(cities: List<DTOAreaInfo?>?) {
        // Null and empty lists are treated the same: the "no result" text shows and the recycler
        // hides.
        if (cities.isNullOrEmpty()) {
            binding?.noResultText?.visibility = View.VISIBLE
            binding?.resultRecycler?.visibility = View.GONE
        } else {
            binding?.noResultText?.visibility = View.GONE
            binding?.resultRecycler?.visibility = View.VISIBLE
        }
        // The list is submitted even when null or empty, so old results are cleared, not left in
        // the hidden recycler.
        cityAdapter?.submitList(cities)
    }


    /**
     * 定位结束后处理
     */
    private fun onLocationChanged(it: Boolean?) {
        // A null value is ignored. The screen closes only when all three checks pass: it was
        // opened from splash, AreaHelper.cityCount() is above zero, and the value is true. For
        // example, a splash opening with a city count of 0 stays open for manual choice.
        it?.also {
            if (!fromSplash) {
                return
            }
            if (AreaHelper.cityCount() <= 0) {
                return
            }
            if (!it) {
                return
            }
            val handler = AppGlobals.actionHandler ?: DefaultActionHandler()
            handler.goBack(this@SelectCityActivity)
            finish()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Locating starts only for request code 2 and only when PermissionUtils.verifyPermissions accepts the grant results.
        if (requestCode == 2 && PermissionUtils.verifyPermissions(*grantResults)) {
            LocationViewModel.startLocating(this)
        }
    }


    /**
     * 加载城市数据
     */
    private fun loadCityData() {
        // Does nothing when the view model is null. The view model goes to SelectCityCallback, and
        // this activity only reacts through its cityData observer.
        viewModel?.let {
            RankingRequestManager.getApi().selectCity().enqueue(SelectCityCallback(it))
        }
    }

}
