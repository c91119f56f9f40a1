/*
 * Builds and shows the splash ad view inside the controller's container. It inflates the template
 * layout, looks up each optional child view and fills it from the ad. It attaches ad click
 * listeners to the content views and a close handler to the skip countdown. It then starts a
 * per-second countdown and a 5000 ms timeout, fades the container in and reports the view and load
 * success. Any exception is reported as ERROR_3001 and then as a render failure.
 */
package ad.splash.controller;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;

import ad.anim.ButtonAnimator;
import ad.anim.PulseButtonAnimator;
import ad.base.AppUtils;
import ad.util.AdConfig;
import ad.util.AdLog;
import ad.util.stats.AdStatistics;

/**
 * Render Ad View
 */
public class SplashShowTask implements Runnable {
    /**
     * Shared with SplashAdImpl, which sets container, templateType, adInfo, listener and
     * createTime before this task runs.
     */
    public final SplashAdUIController controller;
    /**
     * Holds the local image path passed in by showAd; Glide loads the background from it.
     */
    public final String imageUrl;

    public SplashShowTask(SplashAdUIController controller, String imageUrl) {
        this.controller = controller;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        try {
            // Inflates the layout for the template type chosen in showAd and adds it to the
            // container; a null container or template ends in the catch.
            this.controller.adView = (EventRecordRelativeLayout) AppUtils
                    .inflate(this.controller.container.getContext(), this.controller.templateType.getLayoutId());
            this.controller.container.addView(this.controller.adView);
            // Each child is looked up by resource name along with the click area type it stands
            // for, which the click listener checks against the cache; every use below tolerates a
            // null view.
            ImageView backgroundImage = (ImageView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_background"), ClickAreaType.TYPE_PICTURE);
            TextView dspView = (TextView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_dsp"), ClickAreaType.TYPE_ADMARK);
            TextView brandView = (TextView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_brand"), ClickAreaType.TYPE_BRAND);
            TextView summaryView = (TextView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_summary"), ClickAreaType.TYPE_SUMMARY);
            ViewGroup clickArea = (ViewGroup) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_banner_layout"), ClickAreaType.TYPE_OTHER);
            TextView downloadView = (TextView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_download_btn"), ClickAreaType.TYPE_BUTTON);
            // The five-elements view is found without a click area type and gets its own item
            // listener rather than the ad click listener.
            MimoTemplateFiveElementsView appElementsView = this.controller.adView.findViewById(AppUtils.getIdByName("mimo_splash_five_elements"));
            SplashSkipCountDownView skipCountDown = (SplashSkipCountDownView) AppUtils.findClickView(this.controller.adView,
                    AppUtils.getIdByName("mimo_splash_skip_count_down"), ClickAreaType.TYPE_COUNTDOWN);
            // set the image content
            if (backgroundImage != null) {
                // Glide loads asynchronously, so the background can appear after the container is
                // shown.
                com.bumptech.glide.Glide.with(this.controller.container.getContext()).load(this.imageUrl).into(backgroundImage);
            }
            // set dsp content
            if (dspView != null) {
                dspView.setText(this.controller.adInfo.getAdMarkSpannable());
            }
            // set brand content
            if (brandView != null) {
                brandView.setText(this.controller.adInfo.getTemplateAppName());
            }
            // set summary content
            if (summaryView != null) {
                summaryView.setText(this.controller.adInfo.getSummary());
            }
            if (downloadView != null) {
                downloadView.setText(this.controller.adInfo.getButtonName());
                // restart the download button animation
                ButtonAnimator buttonAnimator = this.controller.buttonAnimator;
                if (buttonAnimator != null && buttonAnimator.isRunning()) {
                    this.controller.buttonAnimator.animator.cancel();
                }
                if (this.controller.buttonAnimator == null) {
                    this.controller.buttonAnimator = new PulseButtonAnimator(false);
                }
                this.controller.buttonAnimator.setTarget(downloadView);
                this.controller.buttonAnimator.start();
            }
            // set count down content
            if (skipCountDown != null) {
                // The skip view first shows the controller's countDown, which is 5 for a fresh
                // controller.
                skipCountDown.setCountDown(String.valueOf(this.controller.countDown));
            }

            if (appElementsView != null) {
                appElementsView.setTextColor(Color.parseColor("#4DFFFFFF"));
                appElementsView.setAppElements(null, this.controller.adInfo.getAppDeveloper(), this.controller.adInfo.getAppVersion(), this.controller.adInfo.getAppPrivacy(), this.controller.adInfo.getAppPermission(), true, true);
                // The elements are always filled; only their visibility depends on
                // isUseAppElements.
                appElementsView.setVisibility(this.controller.adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                // Privacy and permission links both open through startWebActivity, which ignores
                // empty URLs.
                appElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                    @Override
                    public void onPrivacyClick(View view, String url) {
                        SplashAdUIController.startWebActivity(controller, url);
                    }

                    @Override
                    public void onPermissionClick(View view, String url) {
                        SplashAdUIController.startWebActivity(controller, url);
                    }
                });
            }

            View.OnClickListener clickHandler;

            // Each view gets its own listener, but all share the controller, so every such click
            // goes through the same clickable check and dismissal.
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (backgroundImage != null) {
                backgroundImage.setOnClickListener(clickHandler);
            }
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (dspView != null) {
                dspView.setOnClickListener(clickHandler);
            }
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (brandView != null) {
                brandView.setOnClickListener(clickHandler);
            }
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (summaryView != null) {
                summaryView.setOnClickListener(clickHandler);
            }
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (clickArea != null) {
                clickArea.setOnClickListener(clickHandler);
            }
            clickHandler = SplashAdUIController.createClickListener(this.controller);
            if (downloadView != null) {
                downloadView.setOnClickListener(clickHandler);
            }

            // 跳过按钮区域事件
            SplashAdUIController.setClickListener(this.controller, skipCountDown, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashAdUIController.trackAdEvent(controller, AdEvent.CLOSE);
                    controller.dismissSplash();
                }
            });

            // The task runs on the controller's CountDownHelper; SplashAnimationListener cancels
            // it when the fade-out ends.
            this.controller.countDownTimer.start(1000L, 1000L, new Runnable() {
                @Override
                public void run() {
                    // Each tick shows countDown and then lowers it by one, resetting negatives to
                    // 0 first; from 5 the ticks show 5, 4, 3, 2, 1, 0, 0 and so on.
                    if (controller.countDown <= 0) {
                        controller.countDown = 0;
                    }
                    if (skipCountDown != null) {
                        skipCountDown.setCountDown(String.valueOf(controller.countDown));
                    }
                    controller.countDown -= 1;
                }
            });

            // show the splash with a fade-in and arm the timeout guard
            ViewGroup container = this.controller.container;
            AdLog.debug("SplashAdUIController", "showSplash");
            // The guard dismisses the splash 5000 ms after showing unless dismissSplash removes it
            // first.
            AdConfig.mainHandler.postDelayed(this.controller.timeoutRunnable, 5000);
            // The container becomes visible before the 250 ms fade-in, which matches
            // dismissSplash's 250 ms fade-out.
            this.controller.container.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(250);
            container.startAnimation(alphaAnimation);
            // The VIEW event is tracked with no view event info, since only CLICK carries it.
            SplashAdUIController.trackAdEvent(this.controller, AdEvent.VIEW);

            AdLog.debug("SplashAdUIController", "notifyCreateViewSuccess");
            // load_success is timed from showAd's createTime and reported before onAdShow.
            AdStatistics.report(this.controller.adInfo.getUpId(), this.controller.adInfo, "LOAD", "load_success", this.controller.createTime, "");
            SplashAd.SplashAdListener splashAdListener = this.controller.listener;
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
        } catch (Exception e) {
            AdLog.error("SplashAdUIController", "showAd Exception:", e);
            // A failure at any step gives the listener onAdLoadFailed with ERROR_3001, plus a
            // create_view_fail report, and then onAdRenderFailed.
            this.controller.notifyLoadFailed(MimoAdError.ERROR_3001);
            SplashAd.SplashAdListener splashAdListener = this.controller.listener;
            if (splashAdListener != null) {
                splashAdListener.onAdRenderFailed();
            }
        }
    }

}
