/*
 * A runnable that reports one event through its owning tracker. It builds the base action from the
 * owner's placement id, the event and the extra, with no click data. It then sends the action to
 * the owner's analytics tracker for the owner's app id, on whatever thread runs it.
 */
package app.ad.tracking;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

public class SimpleEventTrackTask implements Runnable {

    public final SimpleAdTracker owner;
    public final AdEvent event;
    public final String extra;

    public SimpleEventTrackTask(SimpleAdTracker owner, AdEvent event, String extra) {
        this.owner = owner;
        this.event = event;
        this.extra = extra;
    }

    @Override
    public void run() {
        // 初始化单次埋点的动作
        AdAction action = owner.buildAction(owner.placementId, this.event, null, extra);
        // 上报埋点
        owner.analytics.getTracker(owner.appId).track("sdk.union.mimo", action);
    }

}
