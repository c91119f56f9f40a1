// Stand-in for the app's 灵签 backend (part of StandInServer): qian/detail?code=C answers the lot C
// of /standin/lingqian.json (title, level, poem, explain); an unknown code is a bad request.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class LingQianData {

    private final JsonObject lots;

    LingQianData(Gson gson) {
        try (InputStream in = LingQianData.class.getResourceAsStream("/standin/lingqian.json")) {
            lots = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /standin/lingqian.json", e);
        }
    }

    Object detail(Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        JsonObject lot = lots.getAsJsonObject(code);
        if (lot == null) {
            throw new IllegalArgumentException("unknown lot: " + code);
        }
        lot = lot.deepCopy();
        lot.addProperty("code", code);
        return lot;
    }
}
