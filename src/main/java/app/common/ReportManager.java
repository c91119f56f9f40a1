/*
 * Collects ad statistics as analytics actions in a list guarded by the manager's lock. send swaps
 * out the pending actions under the lock and tracks each one after releasing it, so add can
 * continue while a send runs.
 */
package app.common;

import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import ad.util.AdConfig;

/**
 * Ad statistics waiting to be sent; send() hands them to the analytics service, tracker
 * "mimosdk_stats", each as an action named by its category.
 */
public class ReportManager {

    public static class Holder {
        /**
         * The nested holder class creates the single instance lazily, on first access.
         */
        public static final ReportManager INSTANCE = new ReportManager();
    }

    private final List<AdAction> pending = new ArrayList<>();

    public synchronized void add(String upId, long adId, String category, String state, long spent, String info) {
        AdAction action = Actions.newAdAction(category);
        action.addParam("upId", upId).addParam("adId", adId).addParam("state", state)
                .addParam("time", spent).addParam("info", info);
        pending.add(action);
    }

    public void send() {
        List<AdAction> actions;
        synchronized (this) {
            actions = new ArrayList<>(pending);
            // Clearing inside the lock means each added action is sent at most once, even when
            // sends run concurrently.
            pending.clear();
        }
        AdConfig.init();
        for (AdAction action : actions) {
            Analytics.getInstance(AdConfig.context).getTracker("mimosdk_stats").track("sdk.union.mimo", action);
        }
    }
}
