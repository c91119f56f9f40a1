package testsupport

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.init.BaseActivity
import com.lanberia.library_weather.weather.city.dto.DTOAreaInfo
import org.robolectric.Robolectric

/** A city of the stand-in's list, as the city picker saves it. */
fun city(id: String, name: String) = DTOAreaInfo().apply { areaId = id; areaName = name; areaFullName = name }.toAreaEntity()

/** Shows [fragment] in a plain activity and returns that activity. */
fun host(fragment: Fragment): BaseActivity {
    val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

/** Every view under this one (itself included) with the given id, in layout order. */
fun View.allWithId(id: Int): List<View> {
    val found = mutableListOf<View>()
    if (this.id == id) found.add(this)
    if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).allWithId(id)) }
    return found
}
