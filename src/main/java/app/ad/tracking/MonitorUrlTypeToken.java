/*
 * Supplies Gson with the generic type LinkedHashMap<String, String>, so click-monitor JSON parses
 * into an insertion-ordered map.
 */
package app.ad.tracking;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;

public class MonitorUrlTypeToken extends TypeToken<LinkedHashMap<String, String>> {

    public MonitorUrlTypeToken(AdEventTracker<?> tracker) {
    }

}
