/*
 * Remembers the last resumed activity through a weak reference, so this reference does not keep
 * the activity alive, and forgets it when that same activity pauses.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front (the last resumed one, until it pauses).
 */
public class LifecycleTracker {

    public static class Holder {
        public static final LifecycleTracker INSTANCE = new LifecycleTracker();
    }

    private WeakReference<Activity> current = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return current.get();
    }

    void resumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    void paused(Activity activity) {
        // A pause of a different activity leaves the reference alone.
        if (current.get() == activity) current = new WeakReference<>(null);
    }
}
