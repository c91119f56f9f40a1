/*
 * A startup item that hands the Application to a global context holder; it reports itself as
 * disabled.
 */
package app.sdk.init;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

/**
 * 【启动项】
 */
public class AppGlobalInitializer implements SdkInitializer {

    @Override
    public void init(Application application) {
        AppGlobal.setContext(application);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
