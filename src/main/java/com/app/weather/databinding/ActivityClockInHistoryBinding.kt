/*
 * Bundles another screen's views, all set at construction: the root layout, an image named
 * imgNoOrder, a RecyclerView, a SmartRefreshLayout, a status bar view and a TitleBar.
 */
package com.app.weather.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_ui.app.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ActivityClockInHistoryBinding(
    val root: LinearLayout,
    val imgNoOrder: ImageView,
    val recycler: RecyclerView,
    val refreshLayout: SmartRefreshLayout,
    val statusBarView: View,
    val titleBar: TitleBar
)
