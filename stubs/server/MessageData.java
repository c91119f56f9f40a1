// Stand-in for the app's message backend (part of StandInServer): the user's messages from
// /standin/messages.json with their read state kept in memory, newest first, paged by a cursor.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageData {

    private static final class Message {
        long message_id;
        String message_title;
        String message_content;
        String message_type;
        String message_icon_url;
        String message_code_data;
        int status; // 1 read
        String create_time;
    }

    private static final class MessageFile {
        int page_size;
        List<Message> messages;
    }

    private final int pageSize;
    private final List<Message> messages; // newest first

    MessageData(Gson gson) {
        try (InputStream in = MessageData.class.getResourceAsStream("/standin/messages.json")) {
            MessageFile file = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), MessageFile.class);
            pageSize = file.page_size;
            messages = new ArrayList<>(file.messages);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /standin/messages.json", e);
        }
        messages.sort(Comparator.comparing((Message m) -> m.create_time).reversed());
    }

    /**
     * GET message/list?param=P: P is the Base64 of {"next_data": cursor} ({} for the first page). A page
     * holds the messages after the cursor's message; its next_data is the id of its last message. Past
     * the end the list is empty and the cursor stays.
     */
    synchronized Object list(Map<String, String> params) {
        String cursor = null;
        try {
            String json = new String(Base64.getDecoder().decode(params.getOrDefault("param", "")), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            if (request.has("next_data") && !request.get("next_data").isJsonNull()) {
                cursor = request.get("next_data").getAsString();
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("param is not an encoded request", e);
        }
        int start = 0;
        if (cursor != null) {
            start = -1;
            for (int i = 0; i < messages.size(); i++) {
                if (String.valueOf(messages.get(i).message_id).equals(cursor)) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                throw new IllegalArgumentException("unknown next_data: " + cursor);
            }
        }
        List<Message> page = messages.subList(Math.min(start, messages.size()), Math.min(start + pageSize, messages.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("next_data", page.isEmpty() ? cursor : String.valueOf(page.get(page.size() - 1).message_id));
        data.put("list", new ArrayList<>(page));
        return data;
    }

    /** POST message/read?message_id=ID: marks that message read, or every message for -1. */
    synchronized Object read(Map<String, String> params) {
        long id = Long.parseLong(params.getOrDefault("message_id", ""));
        boolean found = false;
        for (Message m : messages) {
            if (id == -1 || m.message_id == id) {
                m.status = 1;
                found = true;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("unknown message_id: " + id);
        }
        return null;
    }
}
