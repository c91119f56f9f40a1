// Stand-in (with PayManager) for the app's payment manager over the WeChat Pay and Alipay SDKs, which
// can't be had: the payment results a screen listens for.
package app.core.base.pay.manager;

public interface PayCallback {
    void onPayCancel(String tag);

    void onPayError(String tag);
}
