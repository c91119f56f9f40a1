/*
 * Starts locating at once if fine-location permission is already held, and otherwise asks for it
 * through the fragment, so the result comes back to the fragment under request code 4.
 */
package weather.page

import android.Manifest
import com.lanberia.library_weather.location.LocationViewModel
import com.lanberia.library_weather.weather.tab.WeatherTabFragment
import permissions.dispatcher.PermissionUtils

val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

fun WeatherTabFragment.requestLocationPermission() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(), *PERMISSIONS
        )
    ) {
        // The activity can be null once detached, and then locating is skipped.
        val aContext = activity
        if (aContext != null) {
            // 已经有权限了
            LocationViewModel.startLocating(aContext)
        }
    } else {
        // 没有权限，还没请求过或被拒绝过
        requestPermissions(PERMISSIONS, 4)
    }
}
