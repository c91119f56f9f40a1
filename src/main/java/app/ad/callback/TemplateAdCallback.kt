/*
 * Events of a template ad: shown, failed with a code, dismissed.
 */
package app.ad.callback

interface TemplateAdCallback {
    fun onAdShow()

    fun onAdError(code: Int, msg: String?)

    fun onAdDismiss()
}
