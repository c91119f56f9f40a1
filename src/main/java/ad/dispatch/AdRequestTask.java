/*
 * Performs one ad request on the executor and reports the outcome to the request's callback. It
 * picks the test or production endpoint from AdConfig.isTest, initializes AdConfig, then asks
 * AdServerRequest for ads. A valid response is parsed by AdDispatcher.parseAds and passed to
 * onSuccess; anything else becomes an AdError passed to onError. Whatever happens, the finally
 * block calls AdDispatcher.dispatchNext, so the finished request leaves the running queue and the
 * next pending one starts.
 */
package ad.dispatch;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.dispatch.http.ApiResult;
import ad.dispatch.model.AdRequest;
import ad.dispatch.model.AdResponse;
import ad.util.AdConfig;
import ad.util.AdLog;
import ad.util.error.AdError;

import java.util.List;

public class AdRequestTask implements Runnable {
    public final AdDispatcher dispatcher;
    public final AdRequest slot;

    public AdRequestTask(AdDispatcher dispatcher, AdRequest slot) {
        this.dispatcher = dispatcher;
        this.slot = slot;
    }

    @Override
    public void run() {
        try {
            AdServerRequest request;
            if (AdConfig.isTest) {
                request = new AdServerRequest("https://test.ad.xiaomi.com/union/fetchAds");
            } else {
                request = new AdServerRequest("https://api.ad.xiaomi.com/union/fetchAds");
            }

            // Called before requestAds, which is handed AdConfig.context.
            AdConfig.init();

            ApiResult<AdResponse> result =
                    request.requestAds(AdConfig.context, slot);
            if (result.data != null && result.error == null
                    && result.data.isValid()) {
                List<BaseAdInfo> adsList = AdDispatcher.parseAds(dispatcher, result.data);
                slot.callback.onSuccess(adsList);
            } else {
                AdError error = new AdError();
                int errorCode;
                // A nonzero server error code takes precedence over the transport error. Code
                // 300255 is rewritten to 2002 with the type-mismatch text; for example, adType "1"
                // gives the native-type message.
                if (result.data != null && result.data.errorCode != 0) {
                    errorCode = result.data.errorCode;
                    error.code = errorCode;
                    error.message = result.data.errorMessage;
                    if (errorCode == 300255) {
                        error.code = 2002;
                        error.message = AdDispatcher.buildTypeMismatchMessage(dispatcher,
                                slot.upId, slot.adType);
                    }
                } else {
                    error.code = result.error.value();
                    errorCode = error.code;
                }
                AdLog.info("Dispatcher", "request error errorCode=" + errorCode);
                slot.callback.onError(error);
            }
        } catch (Exception e) {
            // On an exception the AdError gets only a message, with no code assigned here, and it
            // still reaches onError before the queue advances.
            AdError error = new AdError();
            error.message = "Dispatcher request exception";
            slot.callback.onError(error);
            AdLog.error("Dispatcher", "execute exception:", e);
        } finally {
            AdDispatcher.dispatchNext(dispatcher, slot);
        }
    }
}
