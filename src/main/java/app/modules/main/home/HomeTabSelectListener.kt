/*
 * Passes the tag of the chosen bottom navigation item to MainActivity.switchTab. The index is
 * ignored, so the tag alone picks the page.
 */
package app.modules.main.home

import com.lanberia.jimiweather.home.MainActivity
import com.lanberia.library_ui.bottomnavigation.BottomNavigationItem
import com.lanberia.library_ui.bottomnavigation.BottomNavigationView

/**
 * 底部 tab 选中后切换到对应页面
 */
class HomeTabSelectListener(private val activity: MainActivity) : BottomNavigationView.OnBottomNavigationSelectListener {
    override fun onSelected(index: Int, item: BottomNavigationItem) {
        activity.switchTab(item.tag)
    }
}
