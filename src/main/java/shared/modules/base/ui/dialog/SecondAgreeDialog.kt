/*
 * Confirms a declined agreement: the message embeds the app name, and the quit and agree buttons
 * each dismiss the dialog before calling onQuit or onAgree.
 */
package shared.modules.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jijia.jzweather.R

/**
 * 不同意协议后的二次确认：退出应用执行 onQuit，同意并继续执行 onAgree
 */
class SecondAgreeDialog(
    activity: Activity,
    private val appName: String?,
    private val onQuit: () -> Unit,
    private val onAgree: () -> Unit
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_second_agree)
        // Back and outside taps are ignored, so only the two buttons close this dialog.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_second_agree_content).text =
            "需要您同意用户协议与隐私政策后才能继续使用${appName ?: ""}"
        findViewById<TextView>(R.id.tv_second_agree_quit).setOnClickListener {
            dismiss()
            onQuit()
        }
        findViewById<TextView>(R.id.tv_second_agree_agree).setOnClickListener {
            dismiss()
            onAgree()
        }
    }
}
