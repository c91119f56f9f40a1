// Stand-in for the app's HTTP backend, which cannot be had. It is used by the tests
// (started in-process) and by the local start command. It serves the endpoints the app
// calls, computed from the data file /standin/cities.json and the request, on 127.0.0.1
// at a port chosen when it starts.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    private static final String DATA_FILE = "/standin/cities.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A handler gets the decoded query parameters and returns the "data" payload. */
    private interface Handler {
        Object handle(Map<String, String> params);
    }

    /** Thrown by a handler for a bad or missing parameter; becomes code 400. */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    // ---- data file shape -------------------------------------------------------------

    private static final class FileData {
        List<String> hot_city_ids;
        List<FileArea> provinces;
    }

    private static final class FileArea {
        String id;
        String name;
        double lat;
        double lng;
        List<FileArea> children;
    }

    // ---- in-memory model -------------------------------------------------------------

    private static final class Area {
        final String id;
        final int type; // 1 province/municipality, 2 city, 3 district/county
        final String name;
        final String fullName;
        final double lat;
        final double lng;
        final List<Area> children = new ArrayList<>();

        Area(String id, int type, String name, String fullName, double lat, double lng) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.fullName = fullName;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final List<Area> provinces = new ArrayList<>();
    private final List<Area> allAreas = new ArrayList<>(); // file order (depth first)
    private final Map<String, Area> byId = new HashMap<>();
    private final List<Area> hotCities = new ArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;

    private final WeatherData weatherData = new WeatherData(GSON);
    private final MessageData messageData = new MessageData(GSON);
    private final DreamData dreamData = new DreamData(GSON);
    private final AdServerData adServerData = new AdServerData(GSON, this::baseUrl);
    private final LingQianData lingQianData = new LingQianData(GSON);

    private StandInServer() throws IOException {
        loadData();

        // Route table: add an endpoint with one line here.
        routes.put("city/select", p -> citySelect());
        routes.put("city/children", this::cityChildren);
        routes.put("city/search", this::citySearch);
        routes.put("city/locate", this::cityLocate);
        routes.put("weather/now", this::weatherNow);
        routes.put("weather/fifteen", p -> weatherDays(p, 15));
        routes.put("weather/forty", this::weatherForty);
        routes.put("weather/aqi", this::weatherAqi);
        routes.put("app/config", p -> dataFile(APP_CONFIG_FILE));
        routes.put("ad/place", p -> dataFile(AD_PLACE_FILE));
        routes.put("festival/list", this::festivalList);
        routes.put("device/report", this::deviceReport);
        routes.put("message/list", messageData::list);
        routes.put("message/read", messageData::read);
        routes.put("dream/category", dreamData::categories);
        routes.put("dream/sub_category", dreamData::dreams);
        routes.put("dream/search", dreamData::search);
        routes.put("dream/detail", dreamData::detail);
        routes.put("pay/order", dreamData::payOrder);
        routes.put("holiday/list", HolidayData::holidayList);
        routes.put("calendar/tab", CalendarTabData::tab);
        routes.put("weather/widget", p -> MineData.widgetWeather(weatherNow(p)));
        routes.put("feedback/submit", MineData::feedback);
        routes.put("union/fetchAds", adServerData::fetchAds);
        routes.put("qian/detail", lingQianData::detail);
        routes.put("constellation/fortune", ConstellationData::fortune);
        routes.put("constellation/query", ConstellationData::query);
        routes.put("constellation/compare", ConstellationData::compare);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        // Update endpoints answer from the request itself (the download URL is built from its Host).
        http.createContext("/app/update", this::appUpdate);
        http.createContext("/app/apk/", this::appApk);
        http.createContext("/icon/notice.png", this::noticeIcon);
        // Clock-in endpoints keep the user's clock-ins (ClockInData).
        http.createContext("/clock/", new ClockInData(GSON)::handle);
        http.createContext("/union/img/", adServerData::image);
    }

    // ---- public API ------------------------------------------------------------------

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join(); // keep running until killed
    }

    // ---- loading ---------------------------------------------------------------------

    private void loadData() throws IOException {
        FileData file;
        try (InputStream in = StandInServer.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                file = GSON.fromJson(reader, FileData.class);
            }
        }
        for (FileArea p : file.provinces) {
            Area province = add(p, 1, p.name);
            provinces.add(province);
            for (FileArea c : list(p.children)) {
                // A municipality's city has the province's name: write it only once.
                String cityFull = c.name.equals(p.name) ? p.name : p.name + " " + c.name;
                Area city = add(c, 2, cityFull);
                province.children.add(city);
                for (FileArea d : list(c.children)) {
                    city.children.add(add(d, 3, cityFull + " " + d.name));
                }
            }
        }
        for (String id : file.hot_city_ids) {
            Area city = byId.get(id);
            if (city == null || city.type != 2) {
                throw new IllegalStateException("hot city id is not a city: " + id);
            }
            hotCities.add(city);
        }
    }

    private Area add(FileArea f, int type, String fullName) {
        Area area = new Area(f.id, type, f.name, fullName, f.lat, f.lng);
        if (byId.put(area.id, area) != null) {
            throw new IllegalStateException("duplicate area id: " + area.id);
        }
        allAreas.add(area);
        return area;
    }

    private static List<FileArea> list(List<FileArea> children) {
        return children == null ? List.of() : children;
    }

    // ---- endpoints -------------------------------------------------------------------

    private Object citySelect() {
        List<Object> hot = new ArrayList<>();
        hot.add(header("热门城市"));
        for (Area city : hotCities) {
            hot.add(item(city, false));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hot_area_info", hot);
        data.put("area_info", items(provinces));
        return data;
    }

    private Object cityChildren(Map<String, String> params) {
        int type = intParam(params, "area_type");
        String id = requiredParam(params, "area_id");
        Area area = byId.get(id);
        if (area == null || area.type != type) {
            return List.of();
        }
        return items(area.children);
    }

    private Object citySearch(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", "").trim();
        List<Object> result = new ArrayList<>();
        if (keyword.isEmpty()) {
            return result;
        }
        for (int type = 2; type <= 3; type++) { // cities first, then districts
            for (Area area : allAreas) {
                if (area.type == type && matches(area.name, keyword)) {
                    result.add(item(area, true));
                }
            }
        }
        return result;
    }

    private static boolean matches(String name, String keyword) {
        // Match the full name, or the name without its trailing 市/区/县 ("深圳" -> 深圳市).
        return name.contains(keyword) || stripSuffix(name).contains(keyword);
    }

    private static String stripSuffix(String name) {
        if (name.length() > 1 && "市区县".indexOf(name.charAt(name.length() - 1)) >= 0) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    private Object weatherNow(Map<String, String> params) {
        Area area = weatherArea(params);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            days.add(weatherDay(area, java.time.LocalDate.now().plusDays(i)));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> aqi = (Map<String, Object>) weatherAqi(params);
        Map<String, Object> air = new LinkedHashMap<>();
        air.put("aqi", aqi.get("aqi"));
        air.put("level", aqi.get("level"));
        air.put("pm25", Integer.parseInt((String) ((Map<?, ?>) ((List<?>) aqi.get("pollutants")).get(0)).get("value")));
        return weatherData.weather(area.id, area.name, days, air, java.time.ZonedDateTime.now(), baseUrl() + "icon/notice.png");
    }

    private Object cityLocate(Map<String, String> params) {
        double lat = doubleParam(params, "lat", 90);
        double lng = doubleParam(params, "lng", 180);
        Area nearest = allAreas.stream()
                .filter(a -> a.type == 3)
                .min(Comparator.comparingDouble(a -> haversineKm(lat, lng, a.lat, a.lng)))
                .orElseThrow();
        return item(nearest, true);
    }

    private static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- area items ------------------------------------------------------------------

    private List<Object> items(List<Area> areas) {
        List<Object> out = new ArrayList<>();
        for (Area area : areas) {
            out.add(item(area, true));
        }
        return out;
    }

    /** An area item; title is the area's own name if it has children and withTitle is set. */
    private static Map<String, Object> item(Area area, boolean withTitle) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("area_id", area.id);
        m.put("area_type", area.type);
        m.put("area_name", area.name);
        m.put("area_full_name", area.fullName);
        m.put("title", withTitle && area.type < 3 ? area.name : null);
        m.put("ui_type", 0);
        m.put("latitude", area.lat);
        m.put("longitude", area.lng);
        return m;
    }

    private static Map<String, Object> header(String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("area_id", null);
        m.put("area_type", 0);
        m.put("area_name", null);
        m.put("area_full_name", null);
        m.put("title", title);
        m.put("ui_type", 1);
        m.put("latitude", 0.0);
        m.put("longitude", 0.0);
        return m;
    }

    // ---- parameters ------------------------------------------------------------------

    private static String requiredParam(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) {
            throw new BadRequest("missing parameter: " + name);
        }
        return value.trim();
    }

    private static int intParam(Map<String, String> params, String name) {
        String value = requiredParam(params, name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("parameter " + name + " is not an integer: " + value);
        }
    }

    private static double doubleParam(Map<String, String> params, String name, double maxAbs) {
        String value = requiredParam(params, name);
        double d;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("parameter " + name + " is not a number: " + value);
        }
        if (Double.isNaN(d) || Math.abs(d) > maxAbs) {
            throw new BadRequest("parameter " + name + " is out of range: " + value);
        }
        return d;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // ---- HTTP ------------------------------------------------------------------------

    private void dispatch(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path.replaceAll("^/+|/+$", ""));
            if (handler == null) {
                writeEnvelope(exchange, 404, 404, "not found", null);
                return;
            }
            Object data;
            try {
                Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                // A form POST's fields are parameters too (the ad server's union/fetchAds).
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("x-www-form-urlencoded")) {
                    params.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                data = handler.handle(params);
            } catch (BadRequest e) {
                writeEnvelope(exchange, 200, 400, e.getMessage(), null);
                return;
            } catch (IllegalArgumentException e) { // malformed %-escape in the query
                writeEnvelope(exchange, 200, 400, "bad query string", null);
                return;
            }
            writeEnvelope(exchange, 200, 0, "ok", data);
        }
    }

    /** Writes {"code":..,"message":..,"data":..} as UTF-8 JSON. */
    private static void writeEnvelope(HttpExchange exchange, int status, int code, String message, Object data)
            throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        byte[] body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- weather: 15/40 days and air quality, from /standin/weather.json ----------------

    private static final String WEATHER_FILE = "/standin/weather.json";
    private static final String WEEK_DAYS = "一二三四五六日";

    private static final class WeatherFile {
        List<WeatherKind> weathers;
        List<String> winds;
        List<AqiLevel> aqi_levels;
        List<Pollutant> pollutants;
    }

    private static final class WeatherKind {
        int code;
        String text;
        boolean snow;
    }

    private static final class AqiLevel {
        int max;
        String level;
    }

    private static final class Pollutant {
        String name;
        String unit;
        double limit; // the concentration at which its sub-index is 100
    }

    private final WeatherFile weatherFile = readWeatherFile();

    private static WeatherFile readWeatherFile() {
        try (InputStream in = StandInServer.class.getResourceAsStream(WEATHER_FILE)) {
            if (in == null) {
                throw new IllegalStateException(WEATHER_FILE + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, WeatherFile.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + WEATHER_FILE, e);
        }
    }

    private Area weatherArea(Map<String, String> params) {
        String id = requiredParam(params, "area_id");
        Area area = byId.get(id);
        if (area == null) {
            throw new BadRequest("unknown area: " + id);
        }
        return area;
    }

    /** The same city and date always give the same day. */
    private static java.util.Random dayRandom(Area area, java.time.LocalDate date, String what) {
        return new java.util.Random((area.id + "|" + date + "|" + what).hashCode());
    }

    private Map<String, Object> weatherDay(Area area, java.time.LocalDate date) {
        java.util.Random random = dayRandom(area, date, "weather");
        // Warmer to the south and in summer (warmest about mid-July), colder and more seasonal to the north.
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 196) / 365.0);
        double mean = 26 - 0.6 * (area.lat - 20);
        double amplitude = 5 + 0.4 * Math.max(0, area.lat - 20);
        int max = (int) Math.round(mean + amplitude * season) + 2 + random.nextInt(5);
        int min = max - 5 - random.nextInt(6);
        List<WeatherKind> kinds = new ArrayList<>();
        for (WeatherKind kind : weatherFile.weathers) {
            if (!kind.snow || max <= 2) {
                kinds.add(kind);
            }
        }
        WeatherKind kind = kinds.get(random.nextInt(kinds.size()));
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("date", date.toString());
        day.put("week", weekText(date));
        day.put("weather_code", kind.code);
        day.put("weather_text", kind.text);
        day.put("temp_max", max);
        day.put("temp_min", min);
        day.put("wind", weatherFile.winds.get(random.nextInt(weatherFile.winds.size())) + " " + (1 + random.nextInt(5)) + "级");
        day.put("humidity", 30 + random.nextInt(66));
        return day;
    }

    private static String weekText(java.time.LocalDate date) {
        long fromToday = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), date);
        if (fromToday == 0) {
            return "今天";
        }
        if (fromToday == 1) {
            return "明天";
        }
        return "周" + WEEK_DAYS.charAt(date.getDayOfWeek().getValue() - 1);
    }

    private Object weatherDays(Map<String, String> params, int count) {
        Area area = weatherArea(params);
        java.time.LocalDate today = java.time.LocalDate.now();
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(weatherDay(area, today.plusDays(i)));
        }
        return Map.of("list", days);
    }

    private Object weatherForty(Map<String, String> params) {
        Area area = weatherArea(params);
        java.time.LocalDate today = java.time.LocalDate.now();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            java.time.LocalDate date = today.plusDays(i);
            Map<String, Object> day = weatherDay(area, date);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + day.get("week"));
            item.put("temp", day.get("temp_min") + "~" + day.get("temp_max") + "℃");
            item.put("weather_text", day.get("weather_text"));
            item.put("weather_code", day.get("weather_code"));
            items.add(item);
        }
        return Map.of("list", items);
    }

    private Object weatherAqi(Map<String, String> params) {
        Area area = weatherArea(params);
        java.util.Random random = dayRandom(area, java.time.LocalDate.now(), "aqi");
        // One pollutant leads (sub-index 20..200); the others are a part of it. AQI is the highest sub-index.
        int primary = random.nextInt(weatherFile.pollutants.size());
        double top = 0.2 + 1.8 * random.nextDouble();
        List<Object> pollutants = new ArrayList<>();
        for (int i = 0; i < weatherFile.pollutants.size(); i++) {
            Pollutant pollutant = weatherFile.pollutants.get(i);
            double ratio = i == primary ? top : top * (0.2 + 0.7 * random.nextDouble());
            double value = pollutant.limit * ratio;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", pollutant.name);
            item.put("value", pollutant.limit < 10 ? String.format(java.util.Locale.ROOT, "%.1f", value)
                    : String.valueOf(Math.round(value)));
            item.put("unit", pollutant.unit);
            pollutants.add(item);
        }
        int aqi = (int) Math.round(100 * top);
        String level = null;
        for (AqiLevel band : weatherFile.aqi_levels) {
            if (aqi <= band.max) {
                level = band.level;
                break;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("aqi", aqi);
        data.put("level", level);
        data.put("primary", aqi > 50 ? weatherFile.pollutants.get(primary).name : null);
        data.put("pollutants", pollutants);
        return data;
    }

    private void noticeIcon(HttpExchange exchange) throws IOException {
        try (exchange; InputStream in = StandInServer.class.getResourceAsStream("/standin/notice.png")) {
            byte[] body = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    // ---- app update ------------------------------------------------------------------

    private static final String UPDATE_FILE = "/standin/update.json";

    /** The update data file: the latest version, versions below force_below must update. */
    private static final class UpdateData {
        String latest_version;
        String force_below;
        long interval_time;
        String des;
    }

    private static UpdateData updateData() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(UPDATE_FILE)) {
            if (in == null) {
                throw new IllegalStateException(UPDATE_FILE + " is not on the class path");
            }
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), UpdateData.class);
        }
    }

    /** GET app/update?version=V: whether V must or may update to the latest version, and where to get it. */
    private void appUpdate(HttpExchange exchange) throws IOException {
        try (exchange) {
            String version = parseQuery(exchange.getRequestURI().getRawQuery()).get("version");
            UpdateData update = updateData();
            int need;
            int must;
            try {
                need = compareVersions(version, update.latest_version) < 0 ? 1 : 0;
                must = need == 1 && compareVersions(version, update.force_below) < 0 ? 1 : 0;
            } catch (BadRequest e) {
                writeEnvelope(exchange, 200, 400, e.getMessage(), null);
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("need", need);
            data.put("must", must);
            data.put("interval_time", update.interval_time);
            data.put("version", update.latest_version);
            data.put("md5", md5Hex(apkBytes(update.latest_version)));
            data.put("download_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/app/apk/" + update.latest_version + ".apk");
            data.put("des", update.des);
            writeEnvelope(exchange, 200, 0, "ok", data);
        }
    }

    /** GET app/apk/V.apk: the package bytes of the latest version V. */
    private void appApk(HttpExchange exchange) throws IOException {
        try (exchange) {
            String latest = updateData().latest_version;
            if (!exchange.getRequestURI().getPath().equals("/app/apk/" + latest + ".apk")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = apkBytes(latest);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A made-up package of about 48 KB for the version (not a real APK), the same on every call. */
    private static byte[] apkBytes(String version) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 48 * 1024; i++) {
            text.append("JZWeather stand-in package ").append(version).append(" #").append(i).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted versions ("5.7.3" < "5.10.0"); a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        if (a == null || !a.matches("\\d+(\\.\\d+)*")) {
            throw new BadRequest("parameter version is not a version: " + a);
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // ---- app config and ad placements: served as the data files hold them ----------------

    private static final String APP_CONFIG_FILE = "/standin/app_config.json";
    private static final String AD_PLACE_FILE = "/standin/ad_place.json";

    private static Object dataFile(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException(name + " is not on the class path");
            }
            return com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    // ---- ad places, festivals, device ids ------------------------------------------------

    private static final String FESTIVAL_FILE = "/standin/festivals.json";

    private static com.google.gson.JsonElement readJson(String file) {
        try (InputStream in = StandInServer.class.getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException(file + " is not on the class path");
            }
            return com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** GET festival/list?version=V: the festival dates, or only the version when V is already the latest. */
    private Object festivalList(Map<String, String> params) {
        com.google.gson.JsonObject file = readJson(FESTIVAL_FILE).getAsJsonObject();
        if (file.get("version").getAsString().equals(params.get("version"))) {
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.add("version", file.get("version"));
            return data;
        }
        return file;
    }

    /** POST device/report?param=P: P is the Base64 of {"userId":..,"userIdType":..}; answers no data. */
    private Object deviceReport(Map<String, String> params) {
        com.google.gson.JsonObject report;
        try {
            byte[] json = java.util.Base64.getDecoder().decode(params.get("param"));
            report = com.google.gson.JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("parameter param is not an encoded report");
        }
        if (!report.has("userId") || !report.has("userIdType")) {
            throw new BadRequest("the report needs userId and userIdType");
        }
        return null;
    }
}
