/*
 * A runnable that calls init on one initializer with the stored Application when it runs. It does
 * nothing if the initializer is null.
 */
package app.sdk.init;

import android.app.Application;

/**
 * 初始化任务
 */
public final class SdkInitTask implements Runnable {
    public final SdkInitializer initializer;
    public final Application application;

    public SdkInitTask(SdkInitializer initializer, Application application) {
        this.initializer = initializer;
        this.application = application;
    }

    @Override
    public void run() {
        if (initializer != null) {
            initializer.init(application);
        }
    }

}
