/*
 * Bridges the application's activity callbacks to a LifecycleTracker. Resume and pause are
 * forwarded, and every other event is ignored. Nothing happens until an instance is registered on
 * the Application.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the tracker which activity is resumed and paused.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The tracker's resumed and paused methods are package-private, and they are reachable here
     * because both classes share this package.
     */
    private final LifecycleTracker tracker;

    public LifecycleCallbacks(LifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.resumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.paused(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
