/*
 * Completes a splash dismissal once the fade-out ends; the start and repeat callbacks do nothing.
 */
package ad.splash.controller;

import android.view.View;
import android.view.animation.Animation;

/**
 * Splash animation listener
 */
public class SplashAnimationListener implements Animation.AnimationListener {
    public final SplashAdUIController controller;

    public SplashAnimationListener(SplashAdUIController controller) {
        this.controller = controller;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Clearing, hiding and cancelling the countdown wait for the end of the 250 ms fade, so
        // the ad stays visible while it fades.
        this.controller.container.removeAllViews();
        this.controller.container.setVisibility(View.GONE);
        this.controller.countDownTimer.cancel();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {}

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {}
}
