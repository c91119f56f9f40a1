/*
 * Builds, signs and sends one ad-fetch POST and records request statistics. requestAds first
 * stores the context, request and start time, which buildHttpRequest, buildDeviceInfo,
 * buildImpRequests and onHttpResponse then read. It builds the form request, adds a nonce, signs
 * it, executes it and parses the reply into an ApiResult. The form carries a clientInfo JSON
 * string that combines the device, user, app, impression, SDK and context objects, together with
 * the upId and a protocol version. JSON failures during building are logged and leave a partial
 * request rather than throwing.
 */
package ad.dispatch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ad.base.AppUtils;
import ad.dispatch.http.ApiResult;
import ad.dispatch.http.BaseHttpRequest;
import ad.dispatch.http.HttpClient;
import ad.dispatch.http.HttpResponse;
import ad.dispatch.model.AdRequest;
import ad.dispatch.model.AdResponse;
import ad.util.AdConfig;
import ad.util.AdLog;
import ad.util.ChannelUtils;
import ad.util.GlobalFlags;
import ad.util.HashUtils;
import app.util.device.DeviceUtils;
import ad.util.identity.DeviceIdUtils;
import ad.util.stats.AdStatistics;

import common.text.StringUtils;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerRequest extends BaseHttpRequest<AdResponse> {
    public Context context;
    public AdRequest slot;
    public long requestTime;

    public AdServerRequest(String url) {
        super(url);
    }

    /**
     * Any exception in the outer try is logged, and the request is returned with whatever params
     * were added before it, possibly none.
     */
    @Override
    public HttpRequest buildHttpRequest() {
        HttpRequest request = HttpRequest.create(url);
        request.setMethod(HttpRequest.Method.POST);

        //build client info
        try {
            JSONObject clientInfo = new JSONObject();
            JSONObject deviceInfo = buildDeviceInfo();
            clientInfo.put("deviceInfo", deviceInfo);

            JSONObject userInfo = AppUtils.getUserInfo(context);
            clientInfo.put("userInfo", userInfo);
            JSONObject appInfo = AppUtils.getAppInfo(context);
            clientInfo.put("appInfo", appInfo);
            JSONArray imp = buildImpRequests();
            clientInfo.put("impRequests", imp);
            JSONObject adSdkInfo = new JSONObject();
            try {
                adSdkInfo.put("version", "5.2.3");
            } catch (Exception ignored) {
            }
            clientInfo.put("adSdkInfo", adSdkInfo);

            // The field context is copied out here because the local JSONObject named context
            // shadows it from the next lines on.
            Context contextInfo = context;
            String unionSdkRequestType = slot.adType;
            JSONObject context = new JSONObject();
            // Each context value is put in its own try block, so one failing value only drops its
            // own key.
            try {
                context.put("ds", DeviceIdUtils.getDs(contextInfo));
            } catch (Exception ignored) {
            }
            try {
                context.put("token", DeviceIdUtils.getToken(contextInfo));
            } catch (Exception ignored) {
            }
            try {
                context.put("channelA", AppUtils.getChannel(contextInfo));
            } catch (Exception ignored) {
            }
            try {
                context.put("unionSdkRequestType", unionSdkRequestType);
            } catch (Exception ignored) {
            }
            clientInfo.put("context", context);

            // clientInfo is sent as a single form parameter holding the serialized JSON, next to
            // upId and the version "2.1".
            request.addParam("clientInfo", clientInfo.toString());
            request.addParam("upId", slot.upId);
            request.addParam("v", String.valueOf(2.1));
            request.addHeader("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            if (AdConfig.isDebug) {
                AdLog.debug("MimoAdServer", "client info : ", clientInfo.toString());
                AdLog.debug("MimoAdServer", "request is : ", request.toString());
            }
        } catch (Exception e) {
            AdLog.error("MimoAdServer", "buildHttpRequest exception:", e);
        }
        return request;
    }

    @Override
    public void onHttpResponse(HttpResponse response, long time) {
        // Only a non-null response with a status other than 200 is reported, as http_error
        // together with the status code; a null response reports nothing here.
        if (response != null && response.statusCode != HttpURLConnection.HTTP_OK) {
            AdLog.info("MimoAdServer", "http response is null");
            AdStatistics.report(slot.upId, "REQUEST", "http_error", time,
                    StringUtils.newBuilder("responseCodeError : ").append(response.statusCode).toString());
        }
    }

    public ApiResult<AdResponse> requestAds(Context context, AdRequest slot) {
        this.context = context;
        this.slot = slot;
        // These fields must be set before buildHttpRequest runs, because it reads context and
        // slot.
        this.requestTime = System.currentTimeMillis();
        ApiResult<AdResponse> result;
        HttpClient client = new HttpClient();
        try {
            // appKey and appToken are inherited fields, and they are assigned before sign is
            // called.
            appKey = "fake_app_key";
            appToken = "fake_app_token";
            HttpRequest request = buildHttpRequest();
            // The nonce is a hash of a random UUID and is added before sign, so it is on the
            // request when signing runs.
            String nonce = HashUtils.hash(UUID.randomUUID().toString());
            request.addParam("nonce", nonce);
            sign(request);
            AdLog.verbose("MimoAdServer@SV", "HttpRequest: " + request.toString());
            long start = System.currentTimeMillis();
            // 3000 is passed as the timeout argument. The reply goes to onHttpResponse for status
            // reporting and then to parseResponse.
            HttpResponse response = client.execute(request, 3000);
            onHttpResponse(response, start);

            result = parseResponse(response);
        } catch (Exception e) {
            // An exception is turned into an ApiResult carrying Error.EXCEPTION instead of being
            // thrown to the task.
            AdLog.error("MimoAdServer@SV", "request exception", e);
            result = new ApiResult<>(com.miui.zeus.mimo.sdk.server.http.Error.EXCEPTION);
        }

        String errorInfo;
        String reqState;
        long spendTime;
        // The reported state is success when data exists with no error. Otherwise the error text
        // is the server error code if it is nonzero, else the transport error's name. Every branch
        // reports requestTime, the start timestamp.
        boolean isSuccess = result.data != null && result.error == null;
        if (isSuccess) {
            reqState = "request_success";
            errorInfo = "";
            spendTime = requestTime;
        } else if (result.data != null && result.data.errorCode != 0) {
            reqState = "request_error";
            errorInfo = StringUtils.appendWithSuffix(new StringBuilder(), result.data.errorCode, "");
            spendTime = requestTime;
        } else {
            reqState = "request_error";
            errorInfo = result.error.name();
            spendTime = requestTime;
        }
        AdStatistics.report(slot.upId, "REQUEST", reqState, spendTime, errorInfo);
        return result;
    }

    /**
     * Produces an array describing the single slot, with tagId set to the upId and adsCount to the
     * requested count; if a put fails, the array comes back empty.
     */
    public final JSONArray buildImpRequests() {
        JSONArray array = new JSONArray();
        try {
            JSONObject imp = new JSONObject();
            imp.put("tagId", slot.upId);
            imp.put("adsCount", slot.adCount);
            array.put(imp);
        } catch (Exception e) {
            AdLog.error("MimoAdServer", "buildImpRequest exception:", e);
        }
        return array;
    }

    public final JSONObject buildDeviceInfo() throws JSONException {
        Context context = this.context;
        JSONObject deviceInfoObj = new JSONObject();

        // The labeled block lets a failure skip the normal return: the catch breaks out, and the
        // partly filled object is returned below.
        fillFields: {
            try {
                deviceInfoObj.put("screenWidth", DeviceUtils.getScreenWidth(context));
                deviceInfoObj.put("screenHeight", DeviceUtils.getScreenHeight(context));

                float deviceDensity;
                try {
                    deviceDensity = context.getResources().getDisplayMetrics().density;
                } catch (Exception e) {
                    AdLog.error("AndroidUtils", "getDeviceDensity exception",
                            e);
                    // -1 marks an unreadable density. The int cast truncates, so 2.75 becomes 2
                    // and -1.0 becomes -1.
                    deviceDensity = -1.0F;
                }

                deviceInfoObj.put("screenDensity", (int) deviceDensity);
                deviceInfoObj.put("model", Build.MODEL);
                deviceInfoObj.put("device", Build.DEVICE);
                deviceInfoObj.put("androidVersion", Build.VERSION.RELEASE);
                String versionIncremental = Build.VERSION.INCREMENTAL;
                // An empty incremental build string is sent as UNKNOWN.
                deviceInfoObj.put("miuiVersion", TextUtils.isEmpty(versionIncremental)
                        ? "UNKNOWN" : versionIncremental);
                String versionName = AppUtils.getSystemProperty("ro.miui.ui.version.name",
                        "UNKNOWN");
                deviceInfoObj.put("miuiVersionName", versionName);
                deviceInfoObj.put("bc", ChannelUtils.getBc());
                deviceInfoObj.put("make",
                        Build.MANUFACTURER.toLowerCase(Locale.US));
                deviceInfoObj.put("isInter", GlobalFlags.isInter);
                deviceInfoObj.put("os", "android");
                // These two system properties are added only when GlobalFlags.isInter is true, and
                // each defaults to an empty string.
                if (GlobalFlags.isInter) {
                    deviceInfoObj.put("modDevice",
                            AppUtils.getSystemProperty("ro.product.mod_device", ""));
                    deviceInfoObj.put("customizedRegion",
                            AppUtils.getSystemProperty("ro.miui.customized.region", ""));
                }
            } catch (Exception e) {
                AdLog.error("ClientInfoHelper", "buildDeviceInfo exception",
                        e);
                break fillFields;
            }

            return deviceInfoObj;
        }

        // Reached only after the catch breaks out; os is put here because the failure may have
        // happened before it was set.
        deviceInfoObj.put("os", "android");
        return deviceInfoObj;
    }
}
