package ad.core;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads whose web pages (privacy, permissions) were opened, by ad id, for feedback on them.
 */
public class AdFeedbackRecorder {
    public static final Map<Long, BaseAdInfo> records = new ConcurrentHashMap<>();

    public static void record(long id, BaseAdInfo adInfo) {
        records.put(id, adInfo);
    }
}
