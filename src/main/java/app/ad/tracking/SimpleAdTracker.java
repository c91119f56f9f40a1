/*
 * A concrete tracker with only the base behaviour, used as the owner of SimpleEventTrackTask.
 */
package app.ad.tracking;

import android.content.Context;

/**
 * 简易的广告事件上报
 */
public class SimpleAdTracker extends BaseAdTracker {

    public SimpleAdTracker(Context context, String appId) {
        super(context, appId);
    }

}
