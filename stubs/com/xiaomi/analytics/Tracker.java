// Stand-in for Xiaomi analytics (not served): a tracker records each action it is sent.
package com.xiaomi.analytics;

public class Tracker {

    private final String trackerId;

    Tracker(String trackerId) {
        this.trackerId = trackerId;
    }

    public void track(String configKey, Action action) {
        Analytics.sent.add(new Analytics.Sent(trackerId, configKey, action));
    }
}
