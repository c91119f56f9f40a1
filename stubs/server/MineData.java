// Stand-in for the app's widget/notification weather and feedback backend (part of StandInServer):
// the widget weather is the city's weather now (as weather/now computes it) with a voice-broadcast
// text; feedback is kept in memory for as long as the server runs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineData {

    private static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

    private MineData() {
    }

    /** GET weather/widget?area_id=ID: {weather, temperature, voice} from weather/now's answer. */
    static Object widgetWeather(Object weatherNow) {
        Map<?, ?> weather = (Map<?, ?>) weatherNow;
        Map<?, ?> now = (Map<?, ?>) weather.get("now");
        Map<?, ?> today = (Map<?, ?>) ((List<?>) weather.get("days")).get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("weather", now.get("weather_text"));
        m.put("temperature", String.valueOf(now.get("temp")));
        m.put("voice", weather.get("area_name") + "今天" + today.get("weather_text") + "，" + today.get("min") + "到"
                + today.get("max") + "度，现在" + now.get("temp") + "度，" + now.get("wind_dir") + now.get("wind_level") + "级");
        return m;
    }

    /** POST feedback/submit?content=C&contact=P: keeps the feedback; an empty content is refused. */
    static Object feedback(Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new IllegalArgumentException("empty feedback");
        }
        Map<String, String> item = new LinkedHashMap<>();
        item.put("content", content);
        item.put("contact", params.getOrDefault("contact", ""));
        synchronized (FEEDBACK) {
            FEEDBACK.add(item);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("feedback_id", FEEDBACK.size());
            return m;
        }
    }
}
