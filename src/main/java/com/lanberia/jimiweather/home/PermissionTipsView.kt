/*
 * Overlay card explaining why a permission is requested, laid over an activity's whole window. The
 * companion adds a new instance to the window's decor view and later removes the first instance it
 * finds. The init block inflates the card, binds its title and content views by id, and fills in
 * Chinese text for type 0 (device identifiers) or type 1 (photos and files).
 */
package com.lanberia.jimiweather.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jijia.jzweather.R
import shared.modules.app.databinding.PermissionTipsBinding

class PermissionTipsView(context: Context, type: Int) : FrameLayout(context) {

    private val binding: PermissionTipsBinding

    companion object {
        @JvmStatic
        fun showTipsView(activity: Activity, type: Int) {
            val decorView = activity.window.decorView
            // When the decor view is not a FrameLayout, nothing is shown and no error is raised.
            if (decorView is FrameLayout) {
                // Each call adds another overlay. Two calls stack two cards, and each
                // removeTipsView call takes away only one.
                decorView.addView(PermissionTipsView(activity, type))
            }
        }

        @JvmStatic
        fun removeTipsView(activity: Activity) {
            val decorView = activity.window.decorView
            if (decorView is FrameLayout) {
                // Stops at the first match. Removing a child while continuing to loop would shift
                // the remaining indices.
                for (i in 0 until decorView.childCount) {
                    val child = decorView.getChildAt(i)
                    if (child is PermissionTipsView) {
                        decorView.removeView(child)
                        break
                    }
                }
            }

        }
    }


    init {
        // Inflating with attachToRoot false and then calling addView keeps the layout params from
        // the XML root while parenting the card to this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_permission_tips, this, false)
        addView(view)
        // Binds the views by hand in the same way as generated view binding: a missing id throws
        // an NPE that names the resource.
        val content = view.findViewById<TextView>(R.id.tv_content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_content))
        val title = view.findViewById<TextView>(R.id.tv_title)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_title))
        // Requires the layout root to be a CardView; any other root throws ClassCastException.
        binding = PermissionTipsBinding(view as CardView, content, title)
        // Types other than 0 and 1 keep whatever text the layout defines.
        when (type) {
            0 -> {
                binding.title.text = "设备权限使用说明："
                binding.content.text = "接受并记录您的设备识别码相关信息，用于信息推送和数据安全保证等功能。"
            }

            1 -> {
                binding.title.text = "照片和文件权限使用说明"
                binding.content.text = "用于日历、黄历等数据读取，并写入本次缓存来存储应用重要数据，保证您等信息安全，并降低流量消耗。"
            }
        }
    }

}
