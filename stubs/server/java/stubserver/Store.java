// Stand-in server: its data, one JSON array per file in stubs/server/data, kept in memory so that
// what the app submits shows in later answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Store {

    private static final Map<String, JsonArray> DATA = new HashMap<>();

    public static synchronized JsonArray list(String name) {
        JsonArray list = DATA.get(name);
        if (list == null) {
            File file = new File(StubServer.root(), "data/" + name + ".json");
            try {
                list = file.isFile()
                        ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
                        : new JsonArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            DATA.put(name, list);
        }
        return list;
    }

    public static synchronized void add(String name, JsonElement item) {
        list(name).add(item);
    }

    static synchronized void reset() {
        DATA.clear();
    }

    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // the item whose Id is id, or null
    public static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id != null && id.equals(text(e.getAsJsonObject(), "Id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // the items whose field is later than the time (both "yyyy-MM-dd HH:mm:ss", or with a T)
    public static JsonArray after(JsonArray list, String field, String time) {
        JsonArray out = new JsonArray();
        String since = time == null ? "" : time.replace('T', ' ');
        for (JsonElement e : list) {
            String value = text(e.getAsJsonObject(), field);
            if (value != null && value.replace('T', ' ').compareTo(since) > 0) {
                out.add(e);
            }
        }
        return out;
    }
}
