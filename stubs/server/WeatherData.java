// Part of the stand-in backend (see StandInServer): the weather of an area now, built on the days
// the server computes for it (a fixed seed per area and day; temperatures follow the latitude and
// the season), the hour of day, and the texts in /standin/weather.json.
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class WeatherData {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private static final class Code {
        int code;
        String text;
    }

    private static final class Dress {
        int below;
        String level;
        String desc;
    }

    private static final class Notice {
        List<Integer> codes;
        String title;
        String content;
        String button_text;
    }

    private static final class FileData {
        List<Notice> notices;
        List<Integer> rain_codes;
        List<String> winds;
        List<Double> rain_levels;
        List<String> rain_labels;
        List<Dress> dress;
    }

    private final FileData data;

    WeatherData(Gson gson) {
        try (Reader reader = new InputStreamReader(
                WeatherData.class.getResourceAsStream("/standin/weather.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, FileData.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /standin/weather.json", e);
        }
    }

    /**
     * The weather of an area now, built on the days the server computes for it (days.get(0) is
     * today: its code, and its min/max that the hours follow) and its air (as weather/aqi gives it), with
     * a notice for severe weather
     * whose icon the server serves at iconUrl.
     */
    Map<String, Object> weather(String areaId, String areaName, List<Map<String, Object>> days, Map<String, Object> air,
            ZonedDateTime now, String iconUrl) {
        now = now.withZoneSameInstant(ZONE);
        LocalDate today = now.toLocalDate();
        Random random = new Random((areaId + today).hashCode());
        Map<String, Object> first = days.get(0);
        int max = (Integer) first.get("temp_max");
        int min = (Integer) first.get("temp_min");
        int hour = now.getHour();
        Code todayCode = new Code();
        todayCode.code = (Integer) first.get("weather_code");
        todayCode.text = (String) first.get("weather_text");

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("area_id", areaId);
        result.put("area_name", areaName);

        Map<String, Object> current = new LinkedHashMap<>();
        current.put("temp", hourTemp(min, max, hour));
        current.put("weather_code", todayCode.code);
        current.put("weather_text", todayCode.text);
        current.put("humidity", 40 + random.nextInt(50));
        current.put("wind_dir", data.winds.get(random.nextInt(data.winds.size())));
        current.put("wind_level", 1 + random.nextInt(5));
        current.put("day_night", hour >= 6 && hour < 18 ? 0 : 1);
        current.put("update_time", String.format(Locale.ROOT, "%02d:%02d", hour, now.getMinute()));
        result.put("now", current);

        List<Map<String, Object>> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime time = now.plusHours(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("time", String.format(Locale.ROOT, "%02d:00", time.getHour()));
            item.put("temp", hourTemp(min, max, time.getHour()));
            item.put("weather_code", todayCode.code);
            hours.add(item);
        }
        result.put("hours", hours);

        List<Map<String, Object>> dayList = new ArrayList<>();
        for (Map<String, Object> day : days) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", day.get("date"));
            item.put("week", day.get("week"));
            item.put("max", day.get("temp_max"));
            item.put("min", day.get("temp_min"));
            item.put("weather_code", day.get("weather_code"));
            item.put("weather_text", day.get("weather_text"));
            dayList.add(item);
        }
        result.put("days", dayList);

        result.put("air", air);

        int temp = hourTemp(min, max, hour);
        List<Map<String, Object>> indices = new ArrayList<>();
        for (Dress dress : data.dress) {
            if (temp < dress.below) {
                indices.add(index("穿衣", dress.level, dress.desc));
                break;
            }
        }
        boolean rainSoon = data.rain_codes.contains(todayCode.code)
                || (days.size() > 1 && data.rain_codes.contains((Integer) days.get(1).get("weather_code")));
        indices.add(index("洗车", rainSoon ? "不宜" : "适宜", rainSoon ? "近期有雨，洗车后易被淋湿" : "天气较好，适合洗车"));
        indices.add(index("紫外线", todayCode.code == 0 && hour >= 6 && hour < 18 ? "强" : "弱",
                todayCode.code == 0 ? "外出注意防晒" : "紫外线较弱"));
        result.put("indices", indices);

        Map<String, Object> rain = new LinkedHashMap<>();
        List<Double> values = new ArrayList<>();
        boolean raining = data.rain_codes.contains(todayCode.code);
        for (int i = 0; i <= 24; i++) {
            double value = raining ? Math.max(0, (todayCode.code - 8) * 0.8 * Math.sin(Math.PI * i / 24) + random.nextDouble() * 0.2) : 0;
            values.add(Math.round(value * 100) / 100.0);
        }
        rain.put("values", values);
        rain.put("levels", data.rain_levels);
        rain.put("labels", data.rain_labels);
        rain.put("desc", raining ? "未来两小时有" + todayCode.text : "未来两小时无降水");
        result.put("rain", rain);
        for (Notice notice : data.notices) {
            if (notice.codes.contains(todayCode.code)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", notice.title);
                item.put("content", notice.content);
                item.put("button_text", notice.button_text);
                item.put("icon_url", iconUrl);
                result.put("notice", item);
            }
        }
        return result;
    }

    /** Warmest (max) at 14:00, coolest (min) at 02:00. */
    private static int hourTemp(int min, int max, int hour) {
        return (int) Math.round((min + max) / 2.0 + (max - min) / 2.0 * Math.cos(2 * Math.PI * (hour - 14) / 24.0));
    }

    private static Map<String, Object> index(String name, String level, String desc) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("level", level);
        item.put("desc", desc);
        return item;
    }
}
