// Part of the stand-in backend (see StandInServer): the calendar tab's cards, from
// /standin/calendar_tab.json: the pray categories and modules as they are, and 历史上的今天, the
// events of the file whose month and day are today's, with the web page of that day.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

final class CalendarTabData {

    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            CalendarTabData.class.getResourceAsStream("/standin/calendar_tab.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    /** GET calendar/tab: {pray{category[{name}], moduleList[{name}]}, history{historyDay[{year, title}], moreUrl}} */
    static Object tab(Map<String, String> params) {
        LocalDate today = LocalDate.now();
        String day = String.format("%02d-%02d", today.getMonthValue(), today.getDayOfMonth());
        JsonArray days = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            String date = event.get("date").getAsString();
            if (date.endsWith(day)) {
                JsonObject item = new JsonObject();
                item.addProperty("year", date.substring(0, 4) + "年");
                item.addProperty("title", event.get("title").getAsString());
                days.add(item);
            }
        }
        JsonObject history = new JsonObject();
        history.add("historyDay", days);
        history.addProperty("moreUrl", "http://www.almanac.example/index/h5/history.html?date=" + day);
        JsonObject data = new JsonObject();
        data.add("pray", DATA.get("pray"));
        data.add("history", history);
        return data;
    }

    private CalendarTabData() {
    }
}
