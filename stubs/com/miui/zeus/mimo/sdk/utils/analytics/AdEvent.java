// Stand-in for the Mimo SDK's ad event kinds (not served).
package com.miui.zeus.mimo.sdk.utils.analytics;

public enum AdEvent {
    VIEW(1), CLICK(2), CLOSE(3), VIDEO_START(4), VIDEO_PAUSE(5), VIDEO_FINISH(6);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
