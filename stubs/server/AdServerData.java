// Stand-in for the ad server (part of StandInServer): union/fetchAds answers the ads of a placement
// (upId) from /standin/ad_server.json, as many as the request's impRequests[0].adsCount asks, each
// with its image URL on this server; union/img/<name> serves those images. The request's signing
// keys are placeholders in the app, so the signature is not checked.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

final class AdServerData {

    private final JsonObject slots;
    private final Supplier<String> baseUrl;

    AdServerData(Gson gson, Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        try (InputStream in = AdServerData.class.getResourceAsStream("/standin/ad_server.json")) {
            slots = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("slots");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /standin/ad_server.json", e);
        }
    }

    /** POST union/fetchAds (form fields upId, clientInfo): {"ads": [...], "extras": {...}}; an unknown upId has no ads. */
    Object fetchAds(Map<String, String> params) {
        int count = 1;
        try {
            JsonArray imps = JsonParser.parseString(params.getOrDefault("clientInfo", "{}"))
                    .getAsJsonObject().getAsJsonArray("impRequests");
            count = imps.get(0).getAsJsonObject().get("adsCount").getAsInt();
        } catch (RuntimeException ignored) {
            // no impRequests: one ad
        }
        JsonObject slot = slots.getAsJsonObject(params.getOrDefault("upId", ""));
        JsonArray ads = new JsonArray();
        if (slot != null) {
            for (JsonElement element : slot.getAsJsonArray("ads")) {
                if (ads.size() >= count) break;
                JsonObject ad = element.getAsJsonObject().deepCopy();
                ad.addProperty("assetImageUrl", baseUrl.get() + "union/img/" + ad.remove("image").getAsString());
                ads.add(ad);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ads", ads);
        data.put("extras", slot == null ? null : slot.get("extras"));
        return data;
    }

    /** GET union/img/<name>: the image /standin/<name>, or 404. */
    void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/union/img/", "");
        try (exchange; InputStream in = name.contains("/") ? null
                : AdServerData.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }
}
