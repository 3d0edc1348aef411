// Stand-in server: MedInfo search (the documents of data/medinfo.json for the request's country that hold every
// word of the keyword) and the hybrid search over the content of every module (data/hybrid.json, paged).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.util.Locale;

public class MedInfoRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/medinfo", MedInfoRoutes::medInfo);
        StubServer.route("/api/hybridsearch", MedInfoRoutes::hybrid);
    }

    // every word of the keyword is in one of the item's title, description or author
    static boolean matches(JsonObject item, String keyword) {
        return hasEveryWord(Store.text(item, "Title") + " " + Store.text(item, "Description") + " " + Store.text(item, "Author"),
                keyword);
    }

    // every word of the keyword is in the text, without case
    static boolean hasEveryWord(String text, String keyword) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : String.valueOf(keyword).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static void medInfo(Call call) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.list("medinfo")) {
            JsonObject doc = e.getAsJsonObject();
            if (matches(doc, call.param("keyword")) && Store.text(doc, "Country").equalsIgnoreCase(call.param("country"))) {
                out.add(doc);
            }
        }
        call.reply(out);
    }

    // {"Data":[the page's items],"Pager":{"PageSize","TotalCount","PageIndex"},"ServerTime","Message":{"Status":200}}
    static void hybrid(Call call) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : Store.list("hybrid")) {
            if (matches(e.getAsJsonObject(), call.param("keyword"))) {
                found.add(e);
            }
        }
        int size = Integer.parseInt(call.param("pageSize"));
        int index = Integer.parseInt(call.param("pageIndex"));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            page.add(found.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("PageSize", String.valueOf(size));
        pager.addProperty("TotalCount", String.valueOf(found.size()));
        pager.addProperty("PageIndex", String.valueOf(index));
        JsonObject message = new JsonObject();
        message.addProperty("Status", 200);
        JsonObject answer = new JsonObject();
        answer.add("Data", page);
        answer.add("Pager", pager);
        answer.addProperty("ServerTime", Instant.now().toString());
        answer.add("Message", message);
        call.reply(answer);
    }
}
