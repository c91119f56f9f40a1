/*
 * An enabled startup item that initialises the landing-page SDK with the Application.
 */
package app.sdk.init;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

/**
 * 【启动项】落地页
 */
public class LandingPageInitializer implements SdkInitializer {

    @Override
    public void init(Application application) {
        LandingPageSDK.init(application);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
