// Stand-in for Xiaomi analytics (not served): one instance per process whose trackers keep what
// they are sent, in order, in sent (config key and action).
package com.xiaomi.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {

    /** One tracked action: the tracker's id, the config key and the action. */
    public static final class Sent {
        public final String trackerId;
        public final String configKey;
        public final Action action;

        Sent(String trackerId, String configKey, Action action) {
            this.trackerId = trackerId;
            this.configKey = configKey;
            this.action = action;
        }
    }

    public static final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    private static Analytics instance;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackerId) {
        return new Tracker(trackerId);
    }
}
