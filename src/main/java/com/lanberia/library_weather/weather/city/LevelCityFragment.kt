/*
 * Shows a drill-down list of areas in a three-column grid, with a header showing the located city
 * and a retry button. onCreate makes a root node that has no title, pushes it onto navStack and
 * maps it to the list passed in the arguments. refreshCityList always shows the children of the
 * last node on the stack, and puts that node first as a header row when it has a title.
 * requestChildCities hands the fragment to ChildCitiesCallback for each fetch. The retry button
 * runs the location checks in registerEvent, and changes to the located area rewrite the header
 * text.
 */
package com.lanberia.library_weather.weather.city

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import app.init.BaseFragment
import lib.common.weather.binding.FragmentLevelCityBinding
import lib.common.weather.city.level.ChildCitiesCallback
import lib.common.weather.city.level.CityItemClick
import lib.common.weather.city.level.LevelCityListener
import lib.common.weather.city.level.LevelCitySpanLookup
import lib.common.weather.city.level.adapter.LevelCityAdapter
import app.shared.weather.dialog.DialogHelper
import app.shared.weather.dialog.LocationPermissionDialog
import app.shared.weather.dialog.LocationServiceDialog
import app.shared.weather.page.city.LocationPermissionHelper
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.location.LocationViewModel
import lib.core.weather.http.RankingRequestManager
import permissions.dispatcher.PermissionUtils.verifyPermissions

class LevelCityFragment : BaseFragment() {

    /**
     * Stays null when there are no arguments or the cast fails; navStack then stays empty and
     * refreshCityList shows nothing.
     */
    private var cityList: List<DTOAreaInfo>? = null
    private var binding: FragmentLevelCityBinding? = null

    internal var adapter: LevelCityAdapter? = null

    //记录每一层的数据:父节点-children
    internal val childrenByParent = mutableMapOf<DTOAreaInfo, List<DTOAreaInfo>>()

    //当前父节点的栈:最后，就是当前的父节点
    internal val navStack = mutableListOf<DTOAreaInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            try {
                // The cast is unchecked, and a null value also throws here; both are caught below
                // and leave cityList null.
                cityList = getSerializable(KEY_CITY_LIST) as List<DTOAreaInfo>
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cityList?.also {
                // The root node is both the bottom of navStack and a key in childrenByParent, so
                // finding its children depends on how DTOAreaInfo defines equality.
                val root = DTOAreaInfo().apply {
                    uiType = 1
                }
                navStack.add(root)
                childrenByParent[root] = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_level_city, container, false)
        // 依次查找必需的控件，缺失时报出对应的资源名
        var missingId = R.id.img_location
        val imgLocation = view.findViewById<ImageView>(missingId)
        if (imgLocation != null) {
            missingId = R.id.recycler_level_city
            val recycler = view.findViewById<RecyclerView>(missingId)
            if (recycler != null) {
                missingId = R.id.tv_location_city
                val tvLocationCity = view.findViewById<TextView>(missingId)
                if (tvLocationCity != null) {
                    missingId = R.id.tv_location_retry
                    val tvLocationRetry = view.findViewById<TextView>(missingId)
                    if (tvLocationRetry != null) {
                        // The layout root must be a RelativeLayout, or this cast throws.
                        return FragmentLevelCityBinding(
                            view as RelativeLayout,
                            imgLocation,
                            recycler,
                            tvLocationCity,
                            tvLocationRetry
                        ).also {
                            binding = it
                        }.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = LevelCityAdapter().apply {
            //全局点击事件
            setListener(LevelCityListener(this@LevelCityFragment))
            //Item点击事件
            onItemClick = CityItemClick(this@LevelCityFragment)
        }

        // Each row has three spans, and LevelCitySpanLookup is given the fragment to decide how
        // many spans each item takes.
        val gridLayoutManager = GridLayoutManager(activity, 3).apply {
            spanSizeLookup = LevelCitySpanLookup(this@LevelCityFragment)
        }

        binding?.recycler?.apply {
            layoutManager = gridLayoutManager
            adapter = this@LevelCityFragment.adapter
        }

        // 更新当前显示层的数据
        refreshCityList()

        // Fills the header at once from the last known area, before the observer below delivers
        // anything.
        updateLocationView(AreaHelper.lastLocatedArea)

        binding?.tvLocationRetry?.setOnClickListener {
            registerEvent(this@LevelCityFragment, it)
        }

        // The observer is tied to the view's lifecycle, so updates stop once the view is
        // destroyed.
        AreaHelper.locatedArea.observe(viewLifecycleOwner) {
            onLocationChanged(this@LevelCityFragment, it)
        }
    }

    /**
     * 更新当前显示层的数据
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled, and locating starts only when verifyPermissions accepts
        // the granted results.
        if (requestCode == 0 && verifyPermissions(*grantResults)) {
            activity?.let { LocationViewModel.startLocating(it) }
        }
    }

    fun refreshCityList() {
        // The stack is empty only when no city list came in through the arguments.
        if (navStack.isEmpty()) return
        val parent = navStack.last()

        childrenByParent[parent]?.also {
            // Copies the stored children so that adding the header never changes the list kept in
            // childrenByParent; for example, a titled parent with 10 children gives 11 rows with
            // the parent at index 0.
            val newData = ArrayList<DTOAreaInfo>().apply {
                addAll(it)
            }
            // ① 有标题 → 插入标题
            // ② 无标题 → 直接用原 cityList
            if (!parent.title.isNullOrEmpty()) {
                newData.add(0, parent)
            }
            adapter?.submitList(newData)
        }
    }

    /**
     * A null entity means no area has been located, so the texts offer to locate instead of
     * relocate.
     */
    fun updateLocationView(entity: AreaEntity?) {
        if (entity != null) {
            binding?.tvLocationCity?.text = entity.areaName
            binding?.tvLocationRetry?.text = "重新定位"
        } else {
            binding?.tvLocationCity?.text = "无定位城市"
            binding?.tvLocationRetry?.text = "立即定位"
        }
    }

    /**
     * 查询子类
     */
    internal fun requestChildCities(
        item: DTOAreaInfo
    ) {
        // getSelectCity returns a nullable call; when it is null, no request is made and the list
        // stays as it is.
        RankingRequestManager.getApi().getSelectCity(
            item.areaType,
            item.areaId
        )?.enqueue(ChildCitiesCallback(item, this))
    }

    companion object {
        private const val KEY_CITY_LIST = "arg_city"
    }

    /**
     * When isAutoLocation is true, confirming asks for the permission again; otherwise it opens
     * the app's settings page, as for the never-ask-again and forbidden results.
     */
    internal fun showLocationPermissionDialog(isAutoLocation: Boolean) {
        activity?.also {
            LocationPermissionDialog(it).also { dialog ->
                dialog.onConfirm = {
                    if (isAutoLocation) {
                        LocationPermissionHelper.requestLocation(this)
                    } else {
                        PermissionUtils.launchAppDetailsSettings()
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Confirming opens the system screen for location source settings.
     */
    internal fun showLocationServiceDialog() {
        activity?.also {
            LocationServiceDialog(it).also { dialog ->
                dialog.onConfirm = {
                    activity?.run {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
                dialog.show()
            }
        }
    }
}

/**
 * 自动定位的点击事件处理
 */
private fun registerEvent(fragment: LevelCityFragment, cityTv: View) {
    // Maps each result of checkLocation: service off or error shows the service dialog, a needed
    // permission or rationale starts the request, denial shows a dialog that retries, and
    // never-ask-again or forbidden shows a dialog that leads to settings.
    fragment.activity?.also {
        DialogHelper.checkLocation(
            activity = it,
            onLocationServiceOff = { fragment.showLocationServiceDialog() },
            onLocationServiceError = { fragment.showLocationServiceDialog() },
            onRequestPermission = { LocationPermissionHelper.requestLocation(fragment) },
            onShowRationale = { LocationPermissionHelper.requestLocation(fragment) },
            onPermissionDenied = { fragment.showLocationPermissionDialog(true) },
            onNeverAskAgain = { fragment.showLocationPermissionDialog(false) },
            onPermissionForbidden = { fragment.showLocationPermissionDialog(false) },
        )
    }
}

/**
 * 定位变化后，展示获取的定位信息
 */
private fun onLocationChanged(fragment: LevelCityFragment, entity: AreaEntity?) {
    // Passes the emitted area straight on to updateLocationView, null included.
    fragment.updateLocationView(entity)
}
