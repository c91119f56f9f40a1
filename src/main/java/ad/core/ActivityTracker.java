package ad.core;

import android.app.Activity;

import app.lifecycle.LifecycleTracker;

/**
 * The activity in front, as the activity lifecycle tracker saw it.
 */
public class ActivityTracker {

    public static class Holder {
        public static ActivityTracker instance = new ActivityTracker();
    }

    public Activity getCurrentActivity() {
        return LifecycleTracker.Holder.INSTANCE.getCurrentActivity();
    }
}
