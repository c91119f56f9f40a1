// Stand-in for the Mimo SDK's request failure kinds (not served).
package com.miui.zeus.mimo.sdk.server.http;

public enum Error {
    EXCEPTION(-1), HTTP_ERROR(-2);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
