package ad.util.stats;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.common.ReportManager;

/**
 * Ad statistics: each report (placement, category, state, time spent since startTime, info) is
 * queued with the ReportManager, which sends them.
 */
public class AdStatistics {

    public static void report(String upId, String category, String state, long startTime, String info) {
        report(upId, null, category, state, startTime, info);
    }

    public static void report(String upId, BaseAdInfo adInfo, String category, String state,
                              long startTime, String info) {
        ReportManager.Holder.INSTANCE.add(upId, adInfo == null ? 0 : adInfo.getId(), category, state,
                System.currentTimeMillis() - startTime, info);
    }
}
