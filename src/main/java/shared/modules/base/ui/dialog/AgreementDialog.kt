/*
 * Shows the agreement dialog: a title greeting with the app name, one inflated row per
 * AgreementItem showing its icon, title and description, and agree and disagree buttons. Each
 * button dismisses the dialog before running its callback, so the callback can safely open another
 * dialog.
 */
package shared.modules.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jijia.jzweather.R

/**
 * 用户协议与隐私政策：列出申请的权限，同意执行 onAgreement，不同意执行 onDisAgreement
 */
class AgreementDialog(
    private val activity: Activity,
    private val appName: String?,
    private val agreements: List<AgreementItem>,
    private val onDisAgreement: () -> Unit,
    private val onAgreement: () -> Unit
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Back presses and outside taps cannot close the dialog, so only the two buttons end it,
        // and each runs exactly one callback.
        setCancelable(false)
        // A null appName leaves the greeting with nothing appended.
        findViewById<TextView>(R.id.tv_agreement_title).text = "欢迎使用${appName ?: ""}"
        val itemLayout = findViewById<LinearLayout>(R.id.linear_agreement_items)
        for (item in agreements) {
            // Passing itemLayout as parent with attachToRoot false keeps the row's LinearLayout
            // params; addView then attaches it.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_agreement, itemLayout, false)
            itemView.findViewById<ImageView>(R.id.img_agreement_icon).setImageResource(item.iconRes)
            itemView.findViewById<TextView>(R.id.tv_agreement_item_title).text = item.title
            itemView.findViewById<TextView>(R.id.tv_agreement_item_desc).text = item.desc
            itemLayout.addView(itemView)
        }
        findViewById<TextView>(R.id.tv_agreement_agree).setOnClickListener {
            dismiss()
            onAgreement()
        }
        findViewById<TextView>(R.id.tv_agreement_disagree).setOnClickListener {
            dismiss()
            onDisAgreement()
        }
    }
}
