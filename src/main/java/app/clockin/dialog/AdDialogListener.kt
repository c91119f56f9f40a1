/*
 * Ad callback for ClockInDialog: it shows the dialog's ad card when the ad appears and ignores
 * dismissal and errors.
 */
package app.clockin.dialog

import android.view.View
import app.ad.callback.TemplateAdCallback

class AdDialogListener(val dialog: ClockInDialog) : TemplateAdCallback {

    override fun onAdShow() {
        dialog.binding?.cardAd?.visibility = View.VISIBLE
    }

    override fun onAdDismiss() {

    }

    override fun onAdError(code: Int, message: String?) {

    }
}
