package ad.dispatch.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer: {"code", "message", "data": {"ads": [...], "extras": {...}}}. Code 0 is a
 * valid answer, which may hold no ads.
 */
public class AdResponse {
    public int errorCode;
    public String errorMessage;
    public JSONArray adsArray;
    public JSONObject extras;

    public AdResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        errorCode = json.optInt("code", -1);
        errorMessage = json.optString("message");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            adsArray = data.optJSONArray("ads");
            extras = data.optJSONObject("extras");
        }
    }

    public boolean isValid() {
        return errorCode == 0;
    }

    public boolean hasAds() {
        return adsArray != null && adsArray.length() > 0;
    }
}
