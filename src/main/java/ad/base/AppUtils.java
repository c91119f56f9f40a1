/*
 * Static helpers for the ad code: finding a view's activity, inflating layouts, tagging views with
 * a click area and reading it back, building request info from locale, package and channel,
 * reading a system property, rewriting one URL parameter and naming a cache path. getIdByName
 * initialises AdConfig before it reads AdConfig's context.
 */
package ad.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.lanberia.library.ad.R;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

import ad.util.AdConfig;
import ad.util.ChannelUtils;
import app.util.device.DeviceUtils;

/**
 * Helpers of the ad code: views (activity of a view, inflating, click areas, ids by name), request
 * info (user, app, channel, system properties), URLs and the cache folder.
 */
public class AppUtils {

    /**
     * Walks down the wrapper chain of the view's context, so a view inflated with a themed wrapper
     * around an activity still finds that activity; returns null once it reaches a context that is
     * not a wrapper.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** The view of that id in parent, marked with its click area (null when there is none). */
    public static View findClickView(View parent, int id, ClickAreaType type) {
        // Id 0, which getIdentifier gives for an unknown name, yields null without a lookup.
        View view = id == 0 ? null : parent.findViewById(id);
        if (view != null) view.setTag(R.id.ad_click_area, type);
        return view;
    }

    public static ClickAreaType getClickAreaType(View view) {
        Object type = view.getTag(R.id.ad_click_area);
        // Views never tagged by findClickView count as TYPE_OTHER.
        return type instanceof ClickAreaType ? (ClickAreaType) type : ClickAreaType.TYPE_OTHER;
    }

    public static int getIdByName(String name) {
        AdConfig.init();
        return AdConfig.context.getResources().getIdentifier(name, "id", AdConfig.context.getPackageName());
    }

    public static JSONObject getUserInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("locale", Locale.getDefault().toString());
        return info;
    }

    public static JSONObject getAppInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(context, context.getPackageName(), 0);
        info.put("packageName", context.getPackageName());
        // The version is empty when the package info cannot be read.
        info.put("version", packageInfo == null ? "" : packageInfo.versionName);
        return info;
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getBc();
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // The hidden android.os.SystemProperties.get is reached by reflection, and any
            // failure, such as a missing class or method, yields defaultValue, as does a null
            // result.
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** url with the value after key= (up to the next '&') replaced; unchanged when key= is absent. */
    public static String replaceParam(String url, String key, String value) {
        int start = url.indexOf(key + "=");
        if (start < 0) return url;
        // Moves start past key and '='. For example, url "a?x=1&k=old&y=2" with key "k" and value
        // "new" puts start at "old" and end at "&y", giving "a?x=1&k=new&y=2". Only the first
        // occurrence of key= is replaced.
        start += key.length() + 1;
        int end = url.indexOf('&', start);
        return url.substring(0, start) + value + (end < 0 ? "" : url.substring(end));
    }

    public static void setDebug(boolean debug) {
        AdConfig.isDebug = debug;
    }

    public static String getCacheDirPath(Context context, String name) {
        return new File(context.getCacheDir(), name).getPath();
    }
}
