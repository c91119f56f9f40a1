/*
 * Covers locating the user's city from SelectCityActivity: the dialogs shown before the permission
 * request and before the location settings, the request itself, and how a located district is
 * stored through AreaHelper. The reported position comes from the "standin.location" system
 * property as "latitude,longitude", which setUp points at a spot in 南山区.
 * LocationViewModel.locationFinished becomes true when a locating run ends, and the relocation
 * test waits on it.
 */
package com.lanberia.library_weather.weather.city

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.shared.weather.dialog.LocationPermissionDialog
import app.shared.weather.dialog.LocationServiceDialog
import com.core.weather.home.city.area.AreaHelper
import com.lanberia.library_weather.R
import com.lanberia.library_weather.location.LocationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class LocateCityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        System.setProperty("standin.location", "22.54,113.93")
    }

    /**
     * Each dialog here is confirmed through its tv_dialog_confirm view.
     */
    private fun confirm(dialog: Dialog) = dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()

    @Test
    fun grantedFromSplashLocatesStoresOnceAndCloses() {
        // The permissions are already granted, yet coming from the splash the explaining dialog
        // still shows and its confirm still makes a request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, SelectCityActivity::class.java).putExtra("arg_from_splash", true)
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java, intent).setup().get()

        confirm(ShadowDialog.getLatestDialog())
        val request = shadowOf(activity).lastRequestedPermission
        // Request code 2 is the one the activity handles in onRequestPermissionsResult.
        assertEquals(2, request.requestCode)
        // The result is delivered by hand, with both permissions granted.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)

        StandIn.waitUntil("located city") { activity.isFinishing }
        // By the time the activity is finishing, the loading dialog has been closed.
        assertFalse(loading.isShowing)
        assertEquals("南山区", AreaHelper.lastLocatedArea!!.areaName)
        assertEquals("南山区", AreaHelper.currentArea!!.areaName)
        // One city in total: the located one, with nothing added beside it.
        assertEquals(1, AreaHelper.cityCount())
    }

    @Test
    fun relocatingKeepsOneLocationCity() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        fun locate(at: String) {
            System.setProperty("standin.location", at)
            // Cleared first so the wait below sees this run's true value and not the previous
            // run's.
            LocationViewModel.locationFinished.value = null
            LocationViewModel.startLocating(activity)
            StandIn.waitUntil("location at $at") { LocationViewModel.locationFinished.value == true }
        }
        locate("22.54,113.93")
        locate("22.54,113.93")
        // Locating the same place twice keeps one entry.
        assertEquals(listOf("南山区"), AreaHelper.cityList()!!.map { it.areaName })

        locate("39.92,116.45")
        // A new district replaces the old located one instead of being added next to it, and it
        // stays the default city.
        assertEquals(listOf("朝阳区"), AreaHelper.cityList()!!.map { it.areaName })
        assertEquals(1, AreaHelper.cityList()!![0].defaultCity)
    }

    @Test
    fun serviceOffLeadsToLocationSettingsAndDenialToTheExplainingDialog() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        StandIn.waitUntil("city tabs") { activity.findViewById<ViewPager>(R.id.view_pager_select_city).adapter != null }
        val hot = activity.supportFragmentManager.fragments.filterIsInstance<HotCityFragment>().single()
        val retry = hot.requireView().findViewById<TextView>(R.id.tv_location_retry)
        // Before any locating, the hot tab offers 立即定位 ("locate now") and shows 无定位城市 ("no located
        // city").
        assertEquals("立即定位", retry.text)
        assertEquals("无定位城市", hot.requireView().findViewById<TextView>(R.id.tv_location_city).text)

        // With location services off, retry shows LocationServiceDialog, whose confirm opens the
        // system location settings.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        retry.performClick()
        val serviceDialog = ShadowDialog.getLatestDialog()
        assertTrue(serviceDialog is LocationServiceDialog)
        confirm(serviceDialog)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // Services are on, but a rationale is due for fine location, so retry shows the explaining
        // dialog before the request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        retry.performClick()
        val permissionDialog = ShadowDialog.getLatestDialog()
        assertTrue(permissionDialog is LocationPermissionDialog)
        confirm(permissionDialog)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
