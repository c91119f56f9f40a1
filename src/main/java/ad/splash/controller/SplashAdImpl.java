/*
 * Turns a loaded splash ad into a shown one. showAd needs both a local image path and a container;
 * with both, it fills the shared SplashAdUIController with the listener, container, ad and
 * creation time, then hands rendering to a SplashShowTask on AdExecutors. Otherwise it reports an
 * error through the controller. ImageDownloadCallback links to the resource cache: when the ad's
 * image finishes downloading it stores the path and calls showAd, or reports a failure, and then
 * unregisters itself.
 */
package ad.splash.controller;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.base.AppUtils;
import ad.core.ActivityTracker;
import app.ad.cache.ResourceCache;
import ad.dispatch.resource.ResourceManager;
import ad.util.AdExecutors;
import ad.util.AdLog;
import ad.util.error.AdError;

import common.text.StringUtils;

public class SplashAdImpl {
    /**
     * One controller is reused for every showAd call on this instance, so each call overwrites its
     * listener, container and adInfo.
     */
    public SplashAdUIController controller = new SplashAdUIController();
    public ViewGroup container;
    public ResourceManager resourceCache = ResourceCache.instance;
    public ImageDownloadCallback downloadCallback;
    public SplashAd.SplashAdListener listener;

    /**
     * onAdLoaded is sent before any check, so a listener can get it and then onAdLoadFailed for
     * the same call.
     */
    public final void showAd(BaseAdInfo baseAdInfo) {
        SplashAd.SplashAdListener splashAdListener = this.listener;
        if (splashAdListener != null) {
            splashAdListener.onAdLoaded();
        }
        SplashAdUIController controller = this.controller;
        ViewGroup container = this.container;
        AdLog.debug("SplashAdUIController", "showAd");
        MimoAdError mimoAdError;
        if (baseAdInfo != null && container != null) {
            String imgLocalPath = baseAdInfo.getImgLocalPath();
            if (!TextUtils.isEmpty(imgLocalPath)) {
                // createTime is later passed to AdStatistics.report as the start of the load, on
                // both success and failure.
                controller.createTime = System.currentTimeMillis();
                controller.listener = splashAdListener;
                // The template type is chosen from the activity that hosts the container.
                controller.templateType = SplashAdTemplateType.typeOf(AppUtils.getActivity(container));
                controller.container = container;
                controller.adInfo = baseAdInfo;
                controller.adInfo.setLaunchActivity(ActivityTracker.Holder.instance.getCurrentActivity());
                // Rendering runs as a SplashShowTask through AdExecutors, so showAd returns before
                // the ad view exists.
                AdExecutors.execute(new SplashShowTask(controller, imgLocalPath));
                return;
            }
            // A non-null ad and container with an empty local path end up here as ERROR_3000.
            mimoAdError = MimoAdError.ERROR_3000;
        } else {
            AdLog.warn("SplashAdUIController", StringUtils.builder("adinfo is null = ").append(baseAdInfo == null).append(", container is null = ").append(container == null).toString());
            mimoAdError = MimoAdError.ERROR_3001;
        }
        // The failure is reported to this ad's listener, with this ad (or none) in the statistics.
        controller.listener = splashAdListener;
        controller.adInfo = baseAdInfo;
        controller.notifyLoadFailed(mimoAdError);
    }

    /**
     * Forwards a request error straight to the listener, without the statistics report that the
     * controller's notifyLoadFailed adds.
     */
    public final void notifyLoadFailed(AdError adError) {
        AdLog.warn("SplashAdImpl", StringUtils.builder("notifyLoadFailed error.code=").append(adError.code).append(",error.msg=").append(adError.message).toString());
        SplashAd.SplashAdListener splashAdListener = this.listener;
        if (splashAdListener != null) {
            splashAdListener.onAdLoadFailed(adError.code, adError.message);
        }
    }

    public class ImageDownloadCallback implements ResourceManager.DownloadListener {
        /**
         * The ad whose image this callback waits for; events for any other URL, or with no ad, are
         * ignored.
         */
        public BaseAdInfo adInfo;

        public ImageDownloadCallback(BaseAdInfo baseAdInfo, ContainerClearTask containerClearTask) {
            this.adInfo = baseAdInfo;
        }

        @Override
        public void onDownloadSuccess(String url) {
            AdLog.info("SplashAdImpl", "Resource download successful: ", url);
            BaseAdInfo baseAdInfo = this.adInfo;
            if (baseAdInfo == null || !TextUtils.equals(url, baseAdInfo.getAssetImageUrl())) {
                return;
            }
            // The path is read back with the same disk cache choice that SplashLoadListener used
            // to start the download.
            baseAdInfo.setImgLocalPath(SplashAdImpl.this.resourceCache.getLocalPath(url, baseAdInfo.isUseMsaDiskLruCache()));
            SplashAdImpl.this.showAd(this.adInfo);
            // The callback is single-use: after handling its URL it unregisters and clears the
            // owner's downloadCallback field.
            SplashAdImpl.this.resourceCache.unregister(this);
            SplashAdImpl.this.downloadCallback = null;
        }

        @Override
        public void onDownloadFailed(String url) {
            AdLog.warn("SplashAdImpl", "Resource download failed: " + url);
            BaseAdInfo baseAdInfo = this.adInfo;
            if (baseAdInfo == null || !TextUtils.equals(url, baseAdInfo.getAssetImageUrl())) {
                return;
            }
            // A failed image download is reported as ERROR_3000, the same code showAd uses for a
            // missing local path.
            MimoAdError mimoAdError = MimoAdError.ERROR_3000;
            int errorCode = mimoAdError.ERROR_CODE;
            String errorMsg = mimoAdError.ERROR_MSG;
            StringUtils.logConcat("notifyLoadFailed error.code=", errorCode, ",error.msg=", errorMsg, "SplashAdImpl");
            SplashAd.SplashAdListener splashAdListener = SplashAdImpl.this.listener;
            if (splashAdListener != null) {
                splashAdListener.onAdLoadFailed(errorCode, errorMsg);
            }
            SplashAdImpl.this.resourceCache.unregister(this);
            SplashAdImpl.this.downloadCallback = null;
        }
    }
}
