// Stand-in for the app's payment manager over the WeChat Pay and Alipay SDKs, which can't be had.
// Nothing is ever paid: WeChat is not installed here, so a WeChat payment reports an error; the
// Alipay cashier is left without paying, so an Alipay payment reports a cancel. Results reach the
// registered callbacks on the main thread, with the request's extra as the tag.
package app.core.base.pay.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private final List<PayCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void addPayCallback(PayCallback callback) {
        callbacks.add(callback);
    }

    public void removePayCallback(PayCallback callback) {
        callbacks.remove(callback);
    }

    public void aliPay(Activity activity, PayRequest request) {
        handler.post(() -> {
            for (PayCallback callback : new ArrayList<>(callbacks)) {
                callback.onPayCancel(request.extra);
            }
        });
    }

    public void wxPay(Activity activity, PayRequest request) {
        handler.post(() -> {
            for (PayCallback callback : new ArrayList<>(callbacks)) {
                callback.onPayError(request.extra);
            }
        });
    }
}
