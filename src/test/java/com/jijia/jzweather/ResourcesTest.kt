/*
 * Verifies that resources linked from libraries resolve in the app under AppTheme. The material
 * bottom-navigation item layout must inflate and yield its large label, and a string from the
 * weather library must resolve. The theme's colorPrimary attribute must also equal the app's
 * colorPrimary colour. The themed wrapper is needed because the material view reads theme
 * attributes.
 */
package com.jijia.jzweather

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun linkedResourcesInflateUnderTheAppTheme() {
        val app = RuntimeEnvironment.getApplication()
        val themed = ContextThemeWrapper(app, R.style.AppTheme)

        val item = BottomNavigationItemView(themed)
        val label = LayoutInflater.from(themed)
            .inflate(com.google.android.material.R.layout.design_bottom_navigation_item, item, true)
            .findViewById<TextView>(com.google.android.material.R.id.largeLabel)

        assertNotNull(label)
        assertEquals("天气", app.getString(com.lanberia.library_weather.R.string.app_name))
        assertEquals(app.getColor(R.color.colorPrimary), themed.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary)).getColor(0, 0))
    }
}
