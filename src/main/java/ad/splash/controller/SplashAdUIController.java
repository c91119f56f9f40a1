/*
 * Holds the view and state of one shown splash ad, together with the actions on it: event
 * tracking, opening web pages, dismissal and failure reporting. SplashAdImpl sets its public
 * fields before a SplashShowTask renders into it. The click listeners, the timeout and the
 * countdown all read those same fields. The timeout, an accepted click and the skip button each
 * end in dismissSplash, which fades the container out and tells the listener.
 */
package ad.splash.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.ad.tracking.AdEventTracker;

import ad.anim.PulseButtonAnimator;
import ad.base.AppUtils;
import ad.cache.AdCache;
import ad.core.AdFeedbackRecorder;
import ad.core.CountDownHelper;
import ad.util.AdConfig;
import ad.util.AdLog;
import ad.util.stats.AdStatistics;
import ad.util.task.SafeRunnable;

import common.text.StringUtils;

/**
 * Controls splash ad view and its behaviors
 */
public class SplashAdUIController {
    /**
     * Seconds shown on the skip countdown, starting at 5; the per-second task in SplashShowTask
     * lowers it.
     */
    public int countDown = 5;
    public ViewGroup container;
    public EventRecordRelativeLayout adView;
    public BaseAdInfo adInfo;
    /**
     * Milliseconds since the epoch at which showAd accepted the ad; statistics reports use it as
     * the load start.
     */
    public long createTime;
    public PulseButtonAnimator buttonAnimator;
    public SplashAd.SplashAdListener listener;
    public SplashAdTemplateType templateType;


    public SplashAdUIController() {
        // AdConfig.init runs before AdConfig.context is read, so the tracker and cache are built
        // after initialization.
        AdConfig.init();

        final Context context = AdConfig.context;
        // Events are tracked under the mimosdk_adfeedback name, the same config name
        // startWebActivity passes to the web page.
        this.eventTracker = new AdEventTracker<>(context, "mimosdk_adfeedback");
        // The cache shares the tracker, and SplashClickListener asks it whether a click area
        // counts.
        this.cache = new AdCache<>(context, this.eventTracker);
    }

    public AdCache<BaseAdInfo> cache;
    public AdEventTracker<BaseAdInfo> eventTracker;

    public CountDownHelper countDownTimer = new CountDownHelper();

    // Timeout handler bound to Splash Ad
    public Runnable timeoutRunnable = new SafeRunnable("SplashAdUIController", "Splash time guard exception:") {
        @Override
        public void runSafely() throws Exception {
            dismissSplash();
        }
    };

    // bind a click listener to the given view
    public static void setClickListener(SplashAdUIController controller, View clickArea, View.OnClickListener clickListener) {
        if (clickArea != null) {
            clickArea.setOnClickListener(clickListener);
        }
    }

    // track splash ads events
    public static void trackAdEvent(SplashAdUIController controller, AdEvent event) {
        AdLog.info("SplashAdUIController", "trackAdEvent ", event.name(), ",", event.value());
        if (event == AdEvent.CLICK) {
            controller.eventTracker.trackEvent(event, controller.adInfo, controller.adView.getViewEventInfo());
        } else {
            controller.eventTracker.trackEvent(event, controller.adInfo, null);
        }
    }

    // show webview
    public static void startWebActivity(SplashAdUIController controller, String url) {
        // Any exception while building or starting the intent is logged and swallowed, so callers
        // never see it.
        try {
            // Nothing opens when the URL is empty, the container is null, or its activity is
            // missing or destroyed.
            if (!TextUtils.isEmpty(url) && controller.container != null) {
                Activity activity = AppUtils.getActivity(controller.container);
                if (activity != null && !AppUtils.isDestroyed(activity)) {
                    // Feedback for the ad is recorded under its id before the web page opens.
                    AdFeedbackRecorder.record(controller.adInfo.getId(), controller.adInfo);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", controller.adInfo.getId());
                    intent.putExtra("load_url", url);
                    intent.putExtra("config", "mimosdk_adfeedback");
                    activity.startActivity(intent);
                    AdLog.trace("SplashAdUIController", "startWebActivity");
                }
            }
        } catch (Exception e) {
            AdLog.error("SplashAdUIController", "showWebActivity", e);
        }
    }

    public static View.OnClickListener createClickListener(SplashAdUIController controller) {
        // Each call returns a new listener bound to this controller.
        return new SplashClickListener(controller);
    }

    public final void dismissSplash() {
        AdLog.debug("SplashAdUIController", "notifyAdViewDismiss");
        AdLog.debug("SplashAdUIController", "dismissSplash");
        // Removing the pending timeout first keeps it from dismissing again after a click or skip.
        AdConfig.mainHandler.removeCallbacks(this.timeoutRunnable);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(250);
        // The fade lasts 250 ms; when it ends, SplashAnimationListener clears and hides the
        // container and stops the countdown.
        alphaAnimation.setAnimationListener(new SplashAnimationListener(this));
        this.container.startAnimation(alphaAnimation);
        SplashAd.SplashAdListener splashAdListener = this.listener;
        if (splashAdListener != null) {
            // onAdDismissed is sent as the fade starts, not when it ends.
            splashAdListener.onAdDismissed();
        }
    }

    /**
     * Reports a create_view_fail LOAD event timed from createTime, then passes the code and
     * message to the listener.
     */
    public final void notifyLoadFailed(MimoAdError mimoAdError) {
        AdLog.warn("SplashAdUIController", StringUtils.builder("notifyLoadFailed error.code=").append(mimoAdError.ERROR_CODE).append(",error.msg=").append(mimoAdError.ERROR_MSG).toString());
        // A failure before any ad is known (adInfo null) is reported without an upId.
        AdStatistics.report(this.adInfo == null ? null : this.adInfo.getUpId(), this.adInfo, "LOAD", "create_view_fail", this.createTime, "createViewFailed");
        SplashAd.SplashAdListener splashAdListener = this.listener;
        if (splashAdListener != null) {
            splashAdListener.onAdLoadFailed(mimoAdError.ERROR_CODE, mimoAdError.ERROR_MSG);
        }
    }
}
