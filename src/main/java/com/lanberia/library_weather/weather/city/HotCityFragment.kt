/*
 * Shows a three-column grid of hot cities passed in through the fragment arguments, with a header
 * for the located area and a retry button. onCreate reads the city list, onCreateView binds the
 * required views by hand, and onViewCreated wires the adapter, the grid and the retry click. A
 * retry click checks the location service and permission through DialogHelper, falling back to
 * dialogs that open system settings or ask again. A granted result for request code 0 starts
 * locating, and the located-area LiveData then refreshes the header text.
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
import app.init.BaseFragment
import app.shared.weather.city.picker.HotCityItemClickListener
import app.shared.weather.city.picker.HotCitySpanSizeLookup
import app.shared.weather.city.picker.adapter.HotCityAdapter
import app.shared.weather.databinding.FragmentHotCityBinding
import app.shared.weather.dialog.DialogHelper
import app.shared.weather.dialog.LocationPermissionDialog
import app.shared.weather.dialog.LocationServiceDialog
import app.shared.weather.page.city.LocationPermissionHelper
import com.blankj.utilcode.util.PermissionUtils
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import permissions.dispatcher.PermissionUtils.verifyPermissions

/**
 * @描述 热门城市列表
 */
class HotCityFragment: BaseFragment() {

  /**
   * Null until onCreateView succeeds; all later view access goes through safe calls, so header
   * updates made before then do nothing.
   */
  private var binding: FragmentHotCityBinding? = null
  private var cities: List<DTOAreaInfo>? = null
  /**
   * Assigned inside the apply block in onViewCreated, so it stays null until the view has been
   * created.
   */
  internal var adapter: HotCityAdapter? = null

  private fun showLocationServiceDialog() {
    activity?.let { activity ->
      val dialog = LocationServiceDialog(activity)
      // Reads this.activity when the button is pressed rather than reusing the captured activity,
      // then opens the system location-source settings.
      dialog.onConfirm = {
        this.activity?.startActivity(
          Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        )
      }
      dialog.show()
    }
  }

  private fun showLocationPermissionDialog(
    canRequest: Boolean
  ) {
    activity?.let { activity ->
      val dialog = LocationPermissionDialog(activity)
      // When canRequest is true, the permission is asked for again; otherwise (never ask again or
      // forbidden) only the app details settings page can grant it.
      dialog.onConfirm = {
        if (canRequest) {
          LocationPermissionHelper.requestLocation(this)
        } else {
          PermissionUtils.launchAppDetailsSettings()
        }
      }
      dialog.show()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      try {
        // Unchecked cast. If the argument is missing, the null value cannot be cast to a non-null
        // List and throws; the catch leaves cities null.
        cities = it.getSerializable("arg_city") as List<DTOAreaInfo>
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.fragment_hot_city, container, false)
    // id always holds the last ID looked up, so the exception below names the first missing view,
    // for example recycler_hot_city if only that one is absent.
    var id = R.id.img_location
    val imgLocation = view.findViewById<ImageView>(id)
    if (imgLocation != null) {
      id = R.id.recycler_hot_city
      val recyclerHotCity = view.findViewById<RecyclerView>(id)
      if (recyclerHotCity != null) {
        id = R.id.tv_location_city
        val tvLocationCity = view.findViewById<TextView>(id)
        if (tvLocationCity != null) {
          id = R.id.tv_location_retry
          val tvLocationRetry = view.findViewById<TextView>(id)
          if (tvLocationRetry != null) {
            // The root is cast to RelativeLayout, so a layout with another root type throws
            // ClassCastException here.
            val hotCityBinding = FragmentHotCityBinding(
              view as RelativeLayout,
              imgLocation,
              recyclerHotCity,
              tvLocationCity,
              tvLocationRetry
            )
            binding = hotCityBinding
            return hotCityBinding.root
          }
        }
      }
    }
    // 缺少必需的控件
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // 定位结果回调
    AreaHelper.locatedArea.observe(viewLifecycleOwner) { areaEntity ->
      updateLocationText(areaEntity)
    }

    // Each path ends either in a permission request or in a dialog explaining what the user must
    // enable.
    binding?.tvLocationRetry?.setOnClickListener {
      // 判断是否有定位权限
      activity?.let { activity ->
        DialogHelper.checkLocation(
          activity,
          onLocationServiceOff = { showLocationServiceDialog() },
          onLocationServiceError = { showLocationServiceDialog() },
          onRequestPermission = { LocationPermissionHelper.requestLocation(this) },
          onShowRationale = { LocationPermissionHelper.requestLocation(this) },
          onPermissionDenied = { showLocationPermissionDialog(true) },
          onNeverAskAgain = { showLocationPermissionDialog(false) },
          onPermissionForbidden = { showLocationPermissionDialog(false) }
        )
      }
    }

    val adapter = HotCityAdapter().apply {
      this@HotCityFragment.adapter = this
      this.setOnItemClickListener(
        HotCityItemClickListener(this@HotCityFragment)
      )
    }
    // Three spans per row; the lookup decides how many spans each position takes.
    val gridLayoutManager = GridLayoutManager(activity, 3).apply {
      this.spanSizeLookup = HotCitySpanSizeLookup(this@HotCityFragment)
    }
    binding?.recyclerHotCity?.apply {
      layoutManager = gridLayoutManager
      this.adapter = adapter
    }
    adapter.setData(cities)

    // 设置定位文本
    updateLocationText(AreaHelper.lastLocatedArea)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only request code 0 starts locating; results with any other code are ignored.
    when (requestCode) {
      0 -> {
        // Passes only when every entry in grantResults is granted, so a partly denied request does
        // not start locating.
        if (verifyPermissions(*grantResults)) {
          activity?.let { activity ->
            LocationViewModel.startLocating(activity)
          }
        }
      }

      else -> {}
    }
  }

  /**
   * 更新定位文本
   */
  private fun updateLocationText(areaEntity: AreaEntity?) {
    // A null area means nothing has been located yet, so the header prompts the user to locate
    // now.
    if (areaEntity != null) {
      binding?.tvLocationCity?.text = areaEntity.areaName
      binding?.tvLocationRetry?.text = "重新定位"
    } else {
      binding?.tvLocationCity?.text = "无定位城市"
      binding?.tvLocationRetry?.text = "立即定位"
    }
  }
}
