/*
 * Base ViewHolder whose bind and two click hooks do nothing until overridden; ListAdapter calls
 * them. setTextOrDefault ignores a null view and shows the default for null or empty text.
 */
package base.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项的 ViewHolder：ListAdapter 绑定时调用 bind
 */
open class RecyclerAdapter<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: T?, position: Int) {}

    /**
     * 点击列表项（小组件选择器：添加该小组件）
     */
    open fun requestPinWidget(item: T?, position: Int) {}

    /**
     * 点击列表项（节气：打开它的网页）
     */
    open fun openFestivalPage(item: T?, position: Int) {}

    /**
     * 文本为空时显示默认值
     */
    fun setTextOrDefault(textView: TextView?, text: String?, default: String) {
        textView?.text = if (text.isNullOrEmpty()) default else text
    }
}
