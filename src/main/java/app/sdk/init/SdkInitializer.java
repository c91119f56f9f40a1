package app.sdk.init;

import android.app.Application;

/**
 * One start-up item: init runs it; isEnabled says whether the app starts it.
 */
public interface SdkInitializer {
    void init(Application application);

    boolean isEnabled();
}
