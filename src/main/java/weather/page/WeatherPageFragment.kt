/*
 * Shows the weather for one area, passed in as the "arg_area" argument, in a nested-scrolling list
 * with pull-to-refresh. onCreate gets the view model and onCreateView builds the binding.
 * onViewCreated then reads the area and wires up the adapter, layout manager, scroll listener,
 * child-list provider, refresh listener and list observer, so all of them exist before onResume
 * runs. Every resume requests a location fix, updates the header state and fetches weather, and
 * the first resume shows cached weather before that. Fetched lists reach the adapter through the
 * observed weatherList, and scroll changes reach the host through scrollCallback and
 * stateCallback.
 */
package weather.page

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ChangeListener
import com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview.ParentRecyclerView
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.tab.WeatherListCallback
import com.lanberia.library_weather.weather.tab.dto.DTOWeather
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import app.init.BaseFragment
import app.modules.base.json.JsonUtils
import permissions.dispatcher.PermissionUtils
import ui.recycler.layout.ParentLayoutManager
import weather.databinding.WeatherPageBinding
import weather.page.adapter.WeatherPageAdapter
import weather.page.adapter.holder.WeatherViewHolder
import weather.page.model.WeatherPageViewModel

/**
 * 天气主页面的 fragment
 */
class WeatherPageFragment : BaseFragment() {

    /**
     * Created in onCreate and null before then, so every use goes through a safe call.
     */
    var viewModel: WeatherPageViewModel? = null

    /**
     * Set only in onCreateView, after all three required child views are found;
     * ScrollStateListener reads it too.
     */
    var binding: WeatherPageBinding? = null

    // 传进来的地区实体类
    var areaEntity: AreaEntity? = null

    // 列表的适配器
    var adapter: WeatherPageAdapter? = null

    /**
     * Passed unchanged to both setWeather and fetchWeather on the view model.
     */
    var pageSizeCallback: ((Int, Int) -> Unit)? = null

    // 首项是否可见，以及首项可见部分的百分比
    var scrollCallback: ((Boolean, Float) -> Unit)? = null

    // 状态回调
    var stateCallback: ((ChangeListener.State) -> Unit)? = null

    /**
     * Invoked after each non-null weather list has been handed to the adapter.
     */
    var emptyCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(WeatherPageViewModel::class.java)
    }

    /**
     * Binds the inflated layout by hand, looking up each required view in turn; the root is cast
     * to RelativeLayout, so the layout's root must be one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_weather_page, container, false)
        // Holds the ID being looked up, so the exception below names the first view that was not
        // found.
        var missingId = R.id.frame_right_float_ad
        val frameRightFloatAd = root.findViewById<FrameLayout>(missingId)
        if (frameRightFloatAd != null) {
            missingId = R.id.recycler_weather
            val recyclerWeather = root.findViewById<ParentRecyclerView>(missingId)
            if (recyclerWeather != null) {
                missingId = R.id.refresh_layout
                val refreshLayout = root.findViewById<SmartRefreshLayout>(missingId)
                if (refreshLayout != null) {
                    val newBinding = WeatherPageBinding(root as RelativeLayout, frameRightFloatAd, recyclerWeather, refreshLayout)
                    binding = newBinding
                    return newBinding.root
                }
            }
        }
        // Reached only when a lookup returned null; for example, a layout without the refresh
        // layout reports that view's resource name.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    override fun onResume() {
        super.onResume()
        requestLocation()
        updateHeaderAlpha()
        // firstResume is cleared before the cache read, so cached weather is shown at most once
        // per fragment instance, while the fetch below runs on every resume.
        if (firstResume) {
            firstResume = false
            viewModel?.let { viewModel ->
                val areaEntity = this.areaEntity
                val pageCallback = pageSizeCallback
                if (areaEntity != null) {
                    // The cache key is the area's full name plus a fixed suffix; a null name, a
                    // read error, or a missing or empty value leaves weather null, and then
                    // nothing is shown.
                    val weather: DTOWeather? = areaEntity.areaFullName
                        ?.let {
                            try {
                                MMKV.defaultMMKV().decodeString(it + "_cache_key_weather_home", null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let {
                            JsonUtils.fromJson(it, DTOWeather::class.java)
                        }
                    // 立刻展示缓存
                    weather?.let {
                        // Cached data goes in with failed = false, so it is shown as a normal
                        // result before the fetch below runs.
                        viewModel.setWeather(it, failed = false, callback = pageCallback)
                    }
                }
            }
        }
        // Runs on every resume, with a null area if no argument was given.
        viewModel?.fetchWeather(areaEntity, pageSizeCallback)
    }

    /**
     * True until the first onResume uses it.
     */
    var firstResume = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = getArguments()
        if (arguments != null) {
            // A missing argument leaves areaEntity null; a value of another type throws
            // ClassCastException.
            areaEntity = arguments.getSerializable("arg_area") as AreaEntity?
        }


        adapter = WeatherPageAdapter(
            WeatherListCallback(this)
        )
        binding?.apply {
            recyclerWeather?.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@WeatherPageFragment.adapter
                layoutManager = ParentLayoutManager(this, activity)
                // The listener keeps this fragment and sends it scroll events and scroll-state
                // changes.
                addOnScrollListener(ScrollStateListener(this@WeatherPageFragment))

                childRecyclerProvider = provider@{
                    // 取最后一项中当前分页的子列表
                    val itemCount = this@WeatherPageFragment.adapter?.itemCount ?: 0
                    // With no items lastIndex is -1, so no holder is found and the provider
                    // returns null.
                    val lastIndex = itemCount - 1
                    // Null when that item is not currently laid out, which also makes the provider
                    // return null.
                    val viewHolder = binding?.recyclerWeather?.findViewHolderForAdapterPosition(lastIndex)
                    if (viewHolder is WeatherViewHolder) {
                        // Exceptions from the pager lookup are logged, and the provider then
                        // returns null.
                        try {
                            val pagerAdapter = viewHolder.pagerAdapter
                            if (pagerAdapter != null) {
                                return@provider pagerAdapter.getItem(viewHolder.binding.viewPager.currentItem).recyclerView
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    null
                }
            }

            // 设置下拉刷新监听
            refreshLayout?.apply {
                // Only pull-down refresh is used; load-more is turned off.
                setEnableLoadMore(false)
                setOnRefreshListener {
                    // A refresh repeats the resume work, and the observer below ends the refresh
                    // animation when a result arrives.
                    requestLocation()
                    viewModel?.fetchWeather(areaEntity, pageSizeCallback)
                }
            }
        }

        //watch 天气数据
        viewModel?.weatherList?.observe(viewLifecycleOwner, Observer { i: List<Any>? ->
            i?.also {
                // A non-null list takes this branch; a null list takes finishRefresh(false) instead.
                binding?.refreshLayout?.finishRefresh()
                adapter?.setData(it)
                emptyCallback?.invoke()
            } ?: binding?.refreshLayout?.finishRefresh(false)
        })
    }

    /**
     * Called by ScrollStateListener on every scroll so the header state follows the list.
     */
    fun syncScrollState() {
        updateHeaderAlpha()
    }

    /**
     * 请求定位
     */
    fun requestLocation() {
        // Goes on only while attached to an activity that holds fine-location permission;
        // otherwise nothing happens.
        activity?.takeIf { PermissionUtils.hasSelfPermissions(it, Manifest.permission.ACCESS_FINE_LOCATION) }?.let {
            // A missing setting gives -1, which is not LOCATION_MODE_OFF, so locating still goes
            // ahead.
            val locationMode = try {
                Settings.Secure.getInt(it.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                -1
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                return
            }
            val areaEntity = this.areaEntity
            // Only an area marked as the location city starts the location client.
            if (areaEntity?.isLocationCity() == true) {
                LocationViewModel.locationHelper?.locationClient?.startLocation()
            }
        }
    }

    /**
     * Tells scrollCallback whether the first list item is visible and what percentage of its
     * height shows, from 0 to 100.
     */
    fun updateHeaderAlpha() {
        val recyclerWeather = binding?.recyclerWeather ?: return
        val layoutManager: RecyclerView.LayoutManager? = recyclerWeather.layoutManager
        // Returns early and reports nothing unless the layout manager is a LinearLayoutManager,
        // because the queries below need one.
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            return
        }
        var alpha = 100.0f
        // Once the first item has scrolled out of view, it is reported as not visible with 0
        // percent.
        if (layoutManager.findFirstVisibleItemPosition() > 0) {
            scrollCallback?.invoke(false, 0.0f)
        } else {
            // If the first item has no view, 100 is reported.
            val view = layoutManager.findViewByPosition(0)
            if (view != null) {
                val rect = Rect()
                view.getLocalVisibleRect(rect)
                val height = view.height
                // getLocalVisibleRect gives the visible part in the item's own coordinates, so a
                // rect from 0 to height means the item is fully shown.
                if (rect.top == 0 && rect.bottom == height) {
                    alpha = 100.0f
                } else if (rect.top > 0) {
                    // Clipped at the top: with height 200 and top 50, alpha is (200 - 50) * 100 /
                    // 200 = 75.
                    alpha = (height - rect.top) * 100.0f / height.toFloat()
                } else if (rect.bottom > 0 && rect.bottom < height) {
                    // Clipped at the bottom: with height 200 and bottom 60, alpha is 60 * 100 /
                    // 200 = 30.
                    alpha = rect.bottom * 100.0f / height.toFloat()
                }
            }
            scrollCallback?.invoke(true, alpha)
        }
    }
}
