/*
 * Receives the result of a splash ad request and starts showing it. Only the first ad in the list
 * is used. If that ad's image is cached it is shown at once; otherwise an ImageDownloadCallback is
 * registered, the download starts, and the show follows when the image arrives. An empty list or a
 * null first ad is reported as ERROR_2001.
 */
package ad.splash.controller;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.dispatch.AdResultCallback;
import ad.util.AdLog;
import ad.util.error.AdError;

import common.text.StringUtils;

import java.util.List;

public class SplashLoadListener implements AdResultCallback {
    public final SplashAdImpl owner;

    public SplashLoadListener(SplashAdImpl owner) {
        this.owner = owner;
    }

    @Override // ad.dispatch.AdResultCallback
    public void onSuccess(List<BaseAdInfo> list) {
        AdLog.debug("SplashAdImpl", "onLoad() onSuccess()");
        // Any ads after the first are ignored.
        if (list.size() > 0) {
            BaseAdInfo baseAdInfo = list.get(0);
            if (baseAdInfo != null) {
                String assetImageUrl = baseAdInfo.getAssetImageUrl();
                String localPath = owner.resourceCache.getLocalPath(assetImageUrl, baseAdInfo.isUseMsaDiskLruCache());
                // An empty or null local path sends the ad down the download branch.
                if (!TextUtils.isEmpty(localPath)) {
                    AdLog.info("SplashAdImpl", "Resource is cached: ", assetImageUrl);
                    baseAdInfo.setImgLocalPath(localPath);
                    owner.showAd(baseAdInfo);
                    return;
                }
                AdLog.info("SplashAdImpl", "Start download resource: ", assetImageUrl);
                // The callback is registered before the download starts, so it is already
                // listening when the result is reported.
                SplashAdImpl.ImageDownloadCallback imageDownloadCallback = owner.new ImageDownloadCallback(baseAdInfo, null);
                owner.resourceCache.register(imageDownloadCallback);
                owner.resourceCache.download(assetImageUrl, baseAdInfo.isUseMsaDiskLruCache());
                return;
            }
            // A null first ad gets the same ERROR_2001 report as an empty list, sent straight to
            // the listener with no statistics.
            MimoAdError mimoAdError = MimoAdError.ERROR_2001;
            int errorCode = mimoAdError.ERROR_CODE;
            String errorMsg = mimoAdError.ERROR_MSG;
            StringUtils.logConcat("notifyLoadFailed error.code=", errorCode, ",error.msg=", errorMsg, "SplashAdImpl");
            SplashAd.SplashAdListener splashAdListener = owner.listener;
            if (splashAdListener != null) {
                splashAdListener.onAdLoadFailed(errorCode, errorMsg);
                return;
            }
            return;
        }
        MimoAdError mimoAdError = MimoAdError.ERROR_2001;
        int errorCode = mimoAdError.ERROR_CODE;
        String errorMsg = mimoAdError.ERROR_MSG;
        StringUtils.logConcat("notifyLoadFailed error.code=", errorCode, ",error.msg=", errorMsg, "SplashAdImpl");
        SplashAd.SplashAdListener splashAdListener = owner.listener;
        if (splashAdListener != null) {
            splashAdListener.onAdLoadFailed(errorCode, errorMsg);
        }
    }

    @Override // ad.dispatch.AdResultCallback
    public void onError(AdError adError) {
        AdLog.warn("SplashAdImpl", StringUtils.builder("loadAndShow onFailure errorCode=").append(adError.code).toString());
        // Request errors go through the owner, so the listener receives the error's own code and
        // message.
        owner.notifyLoadFailed(adError);
    }
}
