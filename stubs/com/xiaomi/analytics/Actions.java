// Stand-in for Xiaomi analytics (not served): makes ad actions, named "<placement>_<event>" when a
// placement is given.
package com.xiaomi.analytics;

public class Actions {

    public static AdAction newAdAction(String event) {
        return new AdAction(event);
    }

    public static AdAction newAdAction(String placementId, String event) {
        return new AdAction(placementId + "_" + event);
    }
}
