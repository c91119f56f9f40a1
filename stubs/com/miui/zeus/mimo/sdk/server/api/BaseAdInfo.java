// Stand-in for the Mimo SDK's ad model (not served): one ad of a fetchAds answer, read by Gson
// under the getters' names; the local image path, refresh values and launch activity are set by
// the app.
package com.miui.zeus.mimo.sdk.server.api;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds one ad with plain getters; adMark and brand come back as CharSequence but are stored as
 * plain strings. Gson skips the four transient fields, so after parsing they keep their defaults
 * (null, 0) until the app's setters fill them, and the launch activity is held only through a weak
 * reference.
 */
public class BaseAdInfo {
    private long id;
    private String upId;
    private String assetImageUrl;
    private String adMark;
    private String brand;
    private String summary;
    private String buttonName;
    private String appDeveloper;
    private String appVersion;
    private String appPrivacy;
    private String appPermission;
    private boolean useAppElements;
    private boolean useMsaDiskLruCache;
    private String adPassBack;
    private List<String> clickMonitorUrls;
    private List<String> viewMonitorUrls;
    private List<String> playMonitorUrls;
    private List<String> stopMonitorUrls;
    private List<String> finishMonitorUrls;
    private transient String imgLocalPath;
    private transient long refreshInterval;
    private transient int circulationMaxTime;
    private transient WeakReference<Activity> launchActivity;

    public long getId() { return id; }
    public String getUpId() { return upId; }
    public String getAssetImageUrl() { return assetImageUrl; }
    public CharSequence getAdMarkSpannable() { return adMark; }
    public CharSequence getTemplateAppName() { return brand; }
    public CharSequence getSummary() { return summary; }
    public CharSequence getButtonName() { return buttonName; }
    public String getAppDeveloper() { return appDeveloper; }
    public String getAppVersion() { return appVersion; }
    public String getAppPrivacy() { return appPrivacy; }
    public String getAppPermission() { return appPermission; }
    public boolean isUseAppElements() { return useAppElements; }
    public boolean isUseMsaDiskLruCache() { return useMsaDiskLruCache; }
    public String getAdPassBack() { return adPassBack; }
    public List<String> getClickMonitorUrls() { return clickMonitorUrls; }
    public List<String> getViewMonitorUrls() { return viewMonitorUrls; }
    public List<String> getPlayMonitorUrls() { return playMonitorUrls; }
    public List<String> getStopMonitorUrls() { return stopMonitorUrls; }
    public List<String> getFinishMonitorUrls() { return finishMonitorUrls; }
    public String getImgLocalPath() { return imgLocalPath; }
    public void setImgLocalPath(String path) { imgLocalPath = path; }
    public long getRefreshInterval() { return refreshInterval; }
    public void setRefreshInterval(long interval) { refreshInterval = interval; }
    public int getCirculationMaxTime() { return circulationMaxTime; }
    public void setCirculationMaxTime(int max) { circulationMaxTime = max; }
    public void setLaunchActivity(Activity activity) { launchActivity = new WeakReference<>(activity); }
}
