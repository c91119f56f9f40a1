/*
 * An enabled startup item that queues a report task for the shared ReportManager on the ad
 * executor, so init returns without waiting for the task.
 */
package app.sdk.init;

import android.app.Application;

import app.common.ReportManager;
import app.common.ReportTask;
import ad.util.AdExecutors;

/**
 * 【启动项】上报
 */
public class CoreSdkInitializer implements SdkInitializer {

    @Override
    public void init(Application application) {
        AdExecutors.executor.execute(new ReportTask(ReportManager.Holder.INSTANCE, null));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
