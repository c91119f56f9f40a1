/*
 * Logs each template-ad event under the SwitchTabCallback tag and does nothing else. Error logs
 * carry the code and the message.
 */
package app.modules.main.home

import android.util.Log
import app.ad.callback.TemplateAdCallback

/**
 * 切换 tab 时的模板广告
 */
class SwitchTabCallback : TemplateAdCallback {
    override fun onAdShow() {
        Log.d(TAG, "onAdShow")
    }

    override fun onAdError(code: Int, msg: String?) {
        Log.d(TAG, "onAdError $code $msg")
    }

    override fun onAdDismiss() {
        Log.d(TAG, "onAdDismiss")
    }

    companion object {
        private const val TAG = "SwitchTabCallback"
    }
}
