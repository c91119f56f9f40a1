/*
 * Builds the analytics action shared by all ad trackers. The action is named by the event, with
 * the placement id too when one is set. It carries the network type, package name, app version
 * code and name, a timestamp, the click coordinates and size when click data is given, the event
 * name again, and any non-empty extra info. Subclasses and tasks send the result through the
 * analytics instance and app id held here.
 */
package app.ad.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import app.util.device.DeviceUtils;
import app.util.network.NetworkUtils;

/**
 * 上报通用逻辑
 */
public class BaseAdTracker {

    public Context context;
    public Analytics analytics;
    public String placementId;
    public String appId;

    public BaseAdTracker(Context context, String appId) {
        // The application context is kept rather than the one passed in, so a long-lived tracker
        // does not hold a shorter-lived context.
        this.context = context.getApplicationContext();
        this.analytics = Analytics.getInstance(context);
        this.appId = appId;
    }

    public AdAction buildAction(String placementId, AdEvent event, ClickInfo clickInfo, String extraInfo) {
        // create action
        AdAction action;
        // With no placement id, the action is built from the event name alone.
        if (TextUtils.isEmpty(placementId)) {
            // 占位Id为空的情况先不计算
            action = Actions.newAdAction(event.name());
        } else {
            // 计算占位Id
            action = Actions.newAdAction(placementId, event.name());
        }
        // add params
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(context, context.getPackageName(), 0);
        // The version name is null when no package info is found.
        action.addParam("n", NetworkUtils.getNetworkType(context).name())
                .addParam("pn", context.getPackageName())
                .addParam("avc", DeviceUtils.getVersionCode(context, context.getPackageName()))
                .addParam("avn", packageInfo != null ? packageInfo.versionName : null)
                .addParam("ts", System.currentTimeMillis());

        // Only the down/up points and the size are copied here; the ad-origin values adX and adY
        // are not.
        if (clickInfo != null) {
            action.addParam("downX", clickInfo.downX);
            action.addParam("downY", clickInfo.downY);
            action.addParam("upX", clickInfo.upX);
            action.addParam("upY", clickInfo.upY);
            action.addParam("width", clickInfo.width);
            action.addParam("height", clickInfo.height);
        }
        // add event separately (Name as action's index)
        action.addParam("e", event.name());
        // add extra info into action
        if (!TextUtils.isEmpty(extraInfo)) {
            // Added only when non-empty, so a null or empty extra never appears as an empty "ex"
            // parameter.
            action.addParam("ex", extraInfo);
        }
        return action;
    }

}
