package app.shared.weather.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * activity_select_city 的视图，参数按 id 字母序
 */
class ActivitySelectCityBinding(
    val root: LinearLayout,
    val refreshButton: Button,
    val searchEditText: EditText,
    val cityErrorImage: ImageView,
    val clearImage: ImageView,
    val searchImage: ImageView,
    val errorLayout: LinearLayout,
    val selectCityLayout: LinearLayout,
    val resultRecycler: RecyclerView,
    val cityContainer: RelativeLayout,
    val searchLayout: RelativeLayout,
    val searchContainer: RelativeLayout,
    val tabLayout: TabLayout,
    val cancelText: TextView,
    val noResultText: TextView,
    val viewPager: ViewPager,
    val statusBarView: View
)
