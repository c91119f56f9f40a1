/*
 * Groups a root linear layout, a tab layout and a view pager into one object, all set at
 * construction.
 */
package app.weather.databinding

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class FragmentClockInTabBinding(val root: LinearLayout, val tabLayout: TabLayout, val viewPager: ViewPager)
