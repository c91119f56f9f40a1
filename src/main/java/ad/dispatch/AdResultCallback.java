/*
 * Receives the outcome of one ad request: onSuccess gets the parsed ad list, which may be empty,
 * and onError gets an AdError.
 */
package ad.dispatch;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.util.error.AdError;

import java.util.List;

public interface AdResultCallback {
    void onSuccess(List<BaseAdInfo> infoList);
    void onError(AdError error);
}
