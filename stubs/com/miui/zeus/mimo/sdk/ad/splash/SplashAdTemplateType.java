// Stand-in for the Mimo SDK's splash template choice (not served): one full-screen template,
// layout mimo_splash_template.
package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;

import com.lanberia.library.ad.R;

public enum SplashAdTemplateType {
    FULL_SCREEN(R.layout.mimo_splash_template);

    private final int layoutId;

    SplashAdTemplateType(int layoutId) {
        this.layoutId = layoutId;
    }

    public static SplashAdTemplateType typeOf(Activity activity) {
        return FULL_SCREEN;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
