/*
 * Handles a click on a splash ad view whose click area the controller's cache allows: it tracks
 * and records the click, notifies the listener and dismisses the splash.
 */
package ad.splash.controller;

import android.view.View;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ad.base.AppUtils;
import ad.util.AdLog;

/**
 * Handles clicks on the splash ad views
 */
public class SplashClickListener implements View.OnClickListener {
    public final SplashAdUIController controller;

    public SplashClickListener(SplashAdUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        ClickAreaType clickAreaType = AppUtils.getClickAreaType(view);
        // Clicks on an area the cache rejects are ignored, with no tracking or dismissal.
        if (this.controller.cache.isClickable(this.controller.adInfo, clickAreaType)) {
            AdLog.debug("SplashAdUIController", "onClick");
            SplashAdUIController.trackAdEvent(this.controller, AdEvent.CLICK);
            this.controller.cache.recordClick(this.controller.adInfo, clickAreaType);
            AdLog.debug("SplashAdUIController", "notifyAdClicked");
            SplashAd.SplashAdListener splashAdListener = this.controller.listener;
            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }
            // Every accepted click ends the splash.
            this.controller.dismissSplash();
        }
    }
}
