/*
 * An enabled startup item that registers activity lifecycle callbacks for the Application. The
 * callbacks are built around the shared LifecycleTracker instance.
 */
package app.sdk.init;

import android.app.Application;

import app.lifecycle.LifecycleCallbacks;
import app.lifecycle.LifecycleTracker;

/**
 * 【启动任务】Activity生命周期监听
 */
public class LifecycleSdkInitializer implements SdkInitializer {

    @Override
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(LifecycleTracker.Holder.INSTANCE));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
