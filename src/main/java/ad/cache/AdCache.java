package ad.cache;

import android.content.Context;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.HashSet;
import java.util.Set;

import app.ad.tracking.AdEventTracker;

/**
 * Which clicks count: one click per ad (a second tap on the same ad counts no more), and never a
 * tap on the skip countdown.
 */
public class AdCache<T extends BaseAdInfo> {
    private final Set<Long> clicked = new HashSet<>();

    public AdCache(Context context, AdEventTracker<T> tracker) {
    }

    public synchronized boolean isClickable(T adInfo, ClickAreaType area) {
        return adInfo != null && area != ClickAreaType.TYPE_COUNTDOWN && !clicked.contains(adInfo.getId());
    }

    public synchronized void recordClick(T adInfo, ClickAreaType area) {
        clicked.add(adInfo.getId());
    }
}
