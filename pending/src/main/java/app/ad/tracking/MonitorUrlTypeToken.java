package app.ad.tracking;

import java.util.LinkedHashMap;

import lib.json.reflect.TypeCapture;

/**
 * Captures LinkedHashMap<String, String> so Gson keeps entry order while parsing.
 */
public class MonitorUrlTypeToken extends TypeCapture<LinkedHashMap<String, String>> {

    public MonitorUrlTypeToken(AdEventTracker<?> tracker) {
    }

}
