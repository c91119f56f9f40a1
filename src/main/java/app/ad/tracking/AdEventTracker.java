/*
 * Reports ad events to the analytics tracker on a background executor. Each event starts from the
 * base action built by the parent class. When ad data is present, the event type decides which
 * monitor URL list is attached. For clicks, each monitor URL's "s" query parameter is read as a
 * JSON map. Each of its placeholder values is replaced with a pixel value taken from the click
 * data, and the map is re-encoded into the URL. The action is sent for every call, with or without
 * monitors.
 */
package app.ad.tracking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import ad.base.AppUtils;
import ad.util.AdLog;
import ad.util.AdExecutors;
import app.util.device.DeviceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告事件数据上报
 *
 * @param <T> {@link BaseAdInfo}
 */
public class AdEventTracker<T extends BaseAdInfo> extends BaseAdTracker {

    public AdEventTracker(Context context, String appId) {
        super(context, appId);
    }

    /**
     * 上报广告事件
     *
     * @param trackType  事件
     * @param adInfo     广告数据
     * @param clickInfo  点击数据记录
     */
    public void trackEvent(final AdEvent trackType, final T adInfo, final ClickInfo clickInfo) {
        // All work, including URL parsing and sending, runs on the shared executor, so trackEvent
        // returns at once and never blocks the caller.
        AdExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                // 初始化单次埋点的动作
                AdAction action = buildAction(placementId, trackType, clickInfo, adInfo != null ? adInfo.getAdPassBack() : null);

                // Stays null for event types other than the five handled below, so those events
                // are sent with only the base action.
                List<String> monitor = null;
                String monitorName = "";

                // 处理监播链接的日志上报
                if (adInfo != null) {
                    if (trackType == AdEvent.CLICK) {
                        // 点击事件埋点
                        monitorName = "clickMonitorUrls";
                        List<String> clickList = adInfo.getClickMonitorUrls();
                        // Click monitors need both click data and a URL list; without click data
                        // no click monitor URLs are attached at all.
                        if (clickInfo != null && clickList != null) {
                            ArrayList<String> urlList = new ArrayList<>();
                            for (int i = 0; i < clickList.size(); i++) {
                                String clickUrl = clickList.get(i);
                                // Empty URLs are dropped from the list rather than kept.
                                if (!TextUtils.isEmpty(clickUrl)) {
                                    String s = null;
                                    // extract "s" from advent url
                                    try {
                                        // A URL that cannot be parsed leaves s null, and the URL
                                        // is then kept unchanged.
                                        s = Uri.parse(clickUrl).getQueryParameter("s");
                                    } catch (Exception e) {
                                    }
                                    if (!TextUtils.isEmpty(s)) {
                                        LinkedHashMap<String, String> map = null;
                                        try {
                                            // The type token makes the JSON parse into an
                                            // insertion-ordered map, so keys come out in the same
                                            // order they went in.
                                            map = new Gson().fromJson(s, new MonitorUrlTypeToken(AdEventTracker.this).getType());
                                        } catch (Exception e) {
                                        }
                                        // Malformed JSON leaves map null, and the URL is kept as
                                        // it was.
                                        if (map != null) {
                                            LinkedHashMap<String, String> result = new LinkedHashMap<>();
                                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                                if (entry == null) {
                                                    continue;
                                                }
                                                String key = entry.getKey();
                                                String value = entry.getValue();
                                                // Entries with an empty key or value are left out of
                                                // the rewritten map.
                                                if (!TextUtils.isEmpty(key)
                                                        && !TextUtils.isEmpty(value)) {
                                                    // Stays -999 when the value holds none of the
                                                    // placeholders below, so unknown values are still
                                                    // written, as "-999".
                                                    int result_pixel = -999;
                                                    // Only the first matching placeholder in this order
                                                    // is used: a value holding both {WIDTH} and {HEIGHT}
                                                    // gets the width. For example,
                                                    // {"w":"{WIDTH}","t":"abc"} becomes {"w":"<width in
                                                    // pixels>","t":"-999"}.
                                                    if (value.contains("{WIDTH}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.width);
                                                    } else if (value.contains("{HEIGHT}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.height);
                                                    } else if (value.contains("{ADX}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.adX);
                                                    } else if (value.contains("{ADY}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.adY);
                                                    } else if (value.contains("{DOWNX}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.downX);
                                                    } else if (value.contains("{DOWNY}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.downY);
                                                    } else if (value.contains("{UPX}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.upX);
                                                    } else if (value.contains("{UPY}")) {
                                                        result_pixel = DeviceUtils.toPixel(context, clickInfo.upY);
                                                    }
                                                    result.put(key, String.valueOf(result_pixel));
                                                }
                                            }
                                            String toJson = "";
                                            try {
                                                // URL-encoded so that the JSON can sit inside a
                                                // query parameter; if serialising or encoding
                                                // throws, the empty default is what gets passed on.
                                                toJson = URLEncoder.encode(GsonHolder.getGson().toJson(result), "UTF-8");
                                            } catch (Exception e) {
                                            }
                                            clickUrl = AppUtils.replaceParam(clickUrl, "&" + "s", toJson);
                                        }
                                    }
                                    // Every non-empty URL is kept, whether it was rewritten or
                                    // not.
                                    urlList.add(clickUrl);
                                }
                            }
                            monitor = urlList;
                        }
                    } else if (trackType == AdEvent.VIEW) {
                        // 曝光事件埋点
                        monitorName = "viewMonitorUrls";
                        monitor = adInfo.getViewMonitorUrls();
                    } else if (trackType == AdEvent.VIDEO_START) {
                        // 视频播放事件埋点
                        monitorName = "playMonitorUrls";
                        monitor = adInfo.getPlayMonitorUrls();
                    } else if (trackType == AdEvent.VIDEO_PAUSE) {
                        // 视频暂停事件埋点
                        monitorName = "stopMonitorUrls";
                        monitor = adInfo.getStopMonitorUrls();
                    } else if (trackType == AdEvent.VIDEO_FINISH) {
                        // 视频完成事件埋点
                        monitorName = "finishMonitorUrls";
                        monitor = adInfo.getFinishMonitorUrls();
                    }
                    // An empty list is treated like a missing one, so no monitor entry is added.
                    if (monitor != null && monitor.size() > 0) {
                        AdLog.info("BaseAdTracker", "trackAdEvent " + monitorName + " : " + GsonHolder.getGson().toJson(monitor));
                        action.addAdMonitor(monitor);
                    }
                }

                // 上报埋点
                analytics.getTracker(appId).track("sdk.union.mimo", action);
            }
        });
    }

}
