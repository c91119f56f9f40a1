/*
 * Shows a title, a body and two buttons from dialog_location_tip; subclasses only supply the title
 * and body text.
 */
package app.shared.weather.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.lanberia.library_weather.R

/**
 * 定位提示弹窗：确定执行 onConfirm，取消执行 onCancel
 */
open class LocationTipDialog(activity: Activity, private val title: String, private val content: String) :
    Dialog(activity) {

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    /**
     * The text and listeners are set here, which runs when the dialog is first shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_location_tip)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // Each button closes the dialog before running its callback. If no callback is set,
            // the button just closes the dialog.
            dismiss()
            onConfirm?.invoke()
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
    }
}
