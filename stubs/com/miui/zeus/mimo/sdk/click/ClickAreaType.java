// Stand-in for the Mimo SDK's click areas of an ad view (not served).
package com.miui.zeus.mimo.sdk.click;

public enum ClickAreaType {
    TYPE_PICTURE, TYPE_ADMARK, TYPE_BRAND, TYPE_SUMMARY, TYPE_BUTTON, TYPE_COUNTDOWN, TYPE_OTHER
}
