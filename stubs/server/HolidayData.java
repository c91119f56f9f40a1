// Part of the stand-in backend (see StandInServer): the public holidays of a year, from the ranges
// in /standin/holidays.json (first and last day off, the make-up working days); the server counts
// the days and writes the weekdays and the dates as the app shows them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HolidayData {

    private static final String FILE = "/standin/holidays.json";
    private static final String WEEK = "一二三四五六日";

    /** GET holiday/list?year=Y: {year, holidays[{name, days, week_day, vacations_day, vacation, compensatory_leave}]} */
    static Object holidayList(Map<String, String> params) {
        String year = params.get("year");
        JsonObject data = new JsonObject();
        data.addProperty("year", year);
        JsonArray holidays = new JsonArray();
        JsonElement ranges = read().get(year);
        if (ranges != null) {
            for (JsonElement e : ranges.getAsJsonArray()) {
                JsonObject range = e.getAsJsonObject();
                LocalDate start = LocalDate.parse(range.get("start").getAsString());
                LocalDate end = LocalDate.parse(range.get("end").getAsString());
                List<String> work = new ArrayList<>();
                for (JsonElement w : range.getAsJsonArray("work")) {
                    work.add(text(LocalDate.parse(w.getAsString())) + "（周" + week(LocalDate.parse(w.getAsString())) + "）");
                }
                JsonObject holiday = new JsonObject();
                holiday.addProperty("name", range.get("name").getAsString());
                holiday.addProperty("days", String.valueOf(ChronoUnit.DAYS.between(start, end) + 1));
                holiday.addProperty("week_day", "周" + week(start) + "至周" + week(end));
                holiday.addProperty("vacations_day", text(start));
                holiday.addProperty("vacation", text(start) + "~" + text(end));
                holiday.addProperty("compensatory_leave", String.join("、", work));
                holidays.add(holiday);
            }
        }
        data.add("holidays", holidays);
        return data;
    }

    private static String text(LocalDate date) {
        return date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
    }

    private static char week(LocalDate date) {
        return WEEK.charAt(date.getDayOfWeek().getValue() - 1);
    }

    private static JsonObject read() {
        try (InputStream in = HolidayData.class.getResourceAsStream(FILE)) {
            if (in == null) {
                throw new IllegalStateException(FILE + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private HolidayData() {
    }
}
