// Part of the stand-in backend (see StandInServer): the weather of an area, computed from its
// coordinates and the date with a fixed seed per area and day, and the texts in
// /standin/weather.json. Temperatures follow the latitude, the season and the hour of day.
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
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
        boolean snow;
    }

    private static final class AqiLevel {
        int max;
        String level;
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
        List<Code> weathers;
        List<Integer> rain_codes;
        List<AqiLevel> aqi_levels;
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

    /** Seasonal mean for a latitude on a day: colder to the north and in January. */
    private static double meanTemp(double lat, LocalDate day) {
        double north = Math.max(0, lat - 18);
        double summer = 29 - 0.1 * north;
        double winter = 18 - 0.85 * north;
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0);
        return winter + (summer - winter) * (1 + season) / 2;
    }

    private Random random(String areaId, LocalDate day) {
        return new Random((areaId + day).hashCode());
    }

    private Code codeFor(String areaId, LocalDate day, double temp) {
        List<Code> codes = data.weathers;
        Code code = codes.get(random(areaId, day).nextInt(codes.size()));
        if (code.snow && temp > 3) {
            return codes.get(0);
        }
        return code;
    }

    String aqiLevel(int aqi) {
        for (AqiLevel level : data.aqi_levels) {
            if (aqi <= level.max) {
                return level.level;
            }
        }
        return data.aqi_levels.get(data.aqi_levels.size() - 1).level;
    }

    /** The weather, with a notice for severe weather whose icon the server serves at iconUrl. */
    Map<String, Object> weather(String areaId, String areaName, double lat, ZonedDateTime now, String iconUrl) {
        now = now.withZoneSameInstant(ZONE);
        LocalDate today = now.toLocalDate();
        Random random = random(areaId, today);
        double mean = meanTemp(lat, today) + random.nextInt(5) - 2;
        int hour = now.getHour();
        Code todayCode = codeFor(areaId, today, mean);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("area_id", areaId);
        result.put("area_name", areaName);

        Map<String, Object> current = new LinkedHashMap<>();
        current.put("temp", hourTemp(mean, hour));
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
            item.put("temp", hourTemp(mean, time.getHour()));
            item.put("weather_code", codeFor(areaId, time.toLocalDate(), mean).code);
            hours.add(item);
        }
        result.put("hours", hours);

        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            LocalDate day = today.plusDays(i);
            double dayMean = meanTemp(lat, day) + random(areaId, day).nextInt(5) - 2;
            Code code = codeFor(areaId, day, dayMean);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", day.toString());
            item.put("week", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
            item.put("max", (int) Math.round(dayMean + 5));
            item.put("min", (int) Math.round(dayMean - 5));
            item.put("weather_code", code.code);
            item.put("weather_text", code.text);
            days.add(item);
        }
        result.put("days", days);

        int aqi = 20 + random.nextInt(200);
        Map<String, Object> air = new LinkedHashMap<>();
        air.put("aqi", aqi);
        air.put("level", aqiLevel(aqi));
        air.put("pm25", aqi * 7 / 10);
        result.put("air", air);

        int temp = hourTemp(mean, hour);
        List<Map<String, Object>> indices = new ArrayList<>();
        for (Dress dress : data.dress) {
            if (temp < dress.below) {
                indices.add(index("穿衣", dress.level, dress.desc));
                break;
            }
        }
        boolean rainSoon = data.rain_codes.contains(todayCode.code)
                || data.rain_codes.contains(codeFor(areaId, today.plusDays(1), mean).code);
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

    /** Warmest at 14:00, coolest at 02:00. */
    private static int hourTemp(double mean, int hour) {
        return (int) Math.round(mean + 5 * Math.cos(2 * Math.PI * (hour - 14) / 24.0));
    }

    private static Map<String, Object> index(String name, String level, String desc) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("level", level);
        item.put("desc", desc);
        return item;
    }
}
