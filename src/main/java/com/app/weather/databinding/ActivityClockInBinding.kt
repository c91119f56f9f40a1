/*
 * Bundles one screen's views, all set at construction: the root layout, the main frame, the back,
 * history and rule images, a MagicIndicator and a status bar view.
 */
package com.app.weather.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.MagicIndicator

class ActivityClockInBinding(
    val root: LinearLayout,
    val frameMain: FrameLayout,
    val imgBack: ImageView,
    val imgHistory: ImageView,
    val imgRule: ImageView,
    val magicIndicator: MagicIndicator,
    val statusBarView: View
)
