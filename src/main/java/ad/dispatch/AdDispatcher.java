/*
 * Holds two request queues and the static helpers that request tasks call around a server round
 * trip. Requests wait in pendingQueue and move to runningQueue when started. dispatchNext runs
 * after each task ends: it drops the finished request and starts the next waiting one on the
 * shared executor, all under a lock on the dispatcher. parseAds turns a valid server response into
 * ad info objects and copies the refresh and carousel settings from the response extras onto each
 * one, while buildTypeMismatchMessage builds the error text for an ad type that does not match its
 * upId.
 */
package ad.dispatch;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import ad.dispatch.model.AdRequest;
import ad.dispatch.model.AdResponse;
import ad.util.AdExecutors;
import ad.util.AdLog;

import common.text.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDispatcher {

    /**
     * Requests waiting to start; dispatchNext takes the oldest one from here while holding the
     * dispatcher's lock.
     */
    public final Deque<AdRequest> pendingQueue =
            new ArrayDeque<>();
    /**
     * Requests whose task has been submitted to the executor and has not yet finished.
     */
    public final Deque<AdRequest> runningQueue =
            new ArrayDeque<>();

    public static List<BaseAdInfo> parseAds(AdDispatcher dispatcher, AdResponse response) {
        if (dispatcher == null) {
            throw null;
        }
        List<BaseAdInfo> list = new ArrayList<>();

        // A null or invalid response yields an empty list, not null.
        if (response == null || !response.isValid()) {
            return list;
        }

        JSONArray array = null;
        if (response.hasAds() && response.isValid()) {
            array = response.adsArray;
        }

        JSONObject extras = response.extras;

        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject adJson = array.getJSONObject(i);
                BaseAdInfo adInfo = GsonHolder.getGson().fromJson(adJson.toString(),
                        BaseAdInfo.class);
                if (extras != null && adInfo != null) {
                    try {
                        // optLong and optInt return 0 for a missing key, so extras without these
                        // keys set both values to 0.
                        long refreshInterval = extras.optLong("refreshInterval");
                        int carouselLimit = extras.optInt("carouselLimit");
                        adInfo.setRefreshInterval(refreshInterval);
                        adInfo.setCirculationMaxTime(carouselLimit);
                    } catch (Exception e) {
                        AdLog.error("Dispatcher", "addAdSdkInfo e : ", e);
                    }
                }
                list.add(adInfo);
            } catch (JSONException e) {
                // A malformed element is logged and skipped, and the loop goes on to parse the
                // later elements.
                AdLog.error("Dispatcher", "parseResponse Exception e:", e);
            }
        }

        return list;
    }

    public static void dispatchNext(AdDispatcher dispatcher, AdRequest slot) {
        // The lock makes removing the finished request and handing off the next one a single step
        // for tasks that finish at the same time.
        synchronized (dispatcher) {
            dispatcher.runningQueue.remove(slot);
            if (dispatcher.pendingQueue.size() > 0) {
                AdRequest next = dispatcher.pendingQueue.poll();
                dispatcher.runningQueue.add(next);
                AdExecutors.executor.execute(new AdRequestTask(dispatcher, next));
            }
        }
    }

    public static String buildTypeMismatchMessage(AdDispatcher dispatcher, String upId,
                                                  String adType) {
        if (dispatcher == null) {
            throw null;
        }
        // Only "0" and "1" get messages naming the upId; any other type, null included, gets the
        // generic text.
        if (TextUtils.equals(adType, String.valueOf(0))) {
            return StringUtils.joinToBuilder("Currently used upId: ", upId)
                    .append(" not a template type ad, please use the correct access method")
                    .toString();
        }
        if (TextUtils.equals(adType, String.valueOf(1))) {
            return StringUtils.joinToBuilder("Currently used upId: ", upId)
                    .append(" not a native type ad, please use the correct access method")
                    .toString();
        }
        return "Please use the correct access method";
    }
}
