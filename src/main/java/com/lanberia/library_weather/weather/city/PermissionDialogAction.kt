package com.lanberia.library_weather.weather.city

import app.shared.weather.page.city.LocationPermissionHelper
import com.blankj.utilcode.util.PermissionUtils

/**
 * 权限弹窗操作
 */
class PermissionDialogAction constructor(private val canRetry: Boolean, private val activity: SelectCityActivity) :
    () -> Unit {

    override fun invoke() {

        // With canRetry set, location is requested again; otherwise PermissionUtils.launchAppDetailsSettings() is called.
        when (canRetry) {
            true -> LocationPermissionHelper.requestLocation(activity)
            false -> PermissionUtils.launchAppDetailsSettings()
        }

    }

}
