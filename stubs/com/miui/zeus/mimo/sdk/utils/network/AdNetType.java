// Stand-in for the Mimo SDK's network kinds (not served).
package com.miui.zeus.mimo.sdk.utils.network;

public enum AdNetType {
    NETWORK_NONE(0), NETWORK_WIFI(1), NETWORK_MOBILE(2), NETWORK_4G(4);

    private final int value;

    AdNetType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
