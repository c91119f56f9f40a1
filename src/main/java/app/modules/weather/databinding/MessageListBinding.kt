package app.modules.weather.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanberia.library_ui.app.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * activity_message_list 的视图
 */
class MessageListBinding(
    val root: LinearLayout,
    val clearAll: LinearLayout,
    val empty: LinearLayout,
    val recycler: RecyclerView,
    val refresh: SmartRefreshLayout,
    val statusBar: View,
    val titleBar: TitleBar
)
