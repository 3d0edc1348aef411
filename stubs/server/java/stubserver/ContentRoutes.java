// Stand-in server: the content lists (messages, greetings, medical square, HCP education, digital tools):
// items modified after LastRequestUtc, or the one id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class ContentRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/messages", call -> list(call, "messages"));
        StubServer.route("/idoctorliteapi/Greetings", call -> list(call, "greetings"));
        StubServer.route("/idoctorliteapi/MedicalSquare", ContentRoutes::medicalSquare);
        StubServer.route("/api/MedicalSquare", ContentRoutes::medicalSquare);
        StubServer.route("/idoctorliteapi/hcpeducationincategory", call -> categories(call, "hcpeducation", "Materials"));
        StubServer.route("/idoctorliteapi/hcpeducation", ContentRoutes::education);
        StubServer.route("/idoctorliteapi/digitaltools", call -> categories(call, "digitaltools", "DigitalTool"));
    }

    static void list(Call call, String name) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        call.reply(select(call, Store.list(name)));
    }

    // the item of the request's id, or the items modified after its LastRequestUtc
    static JsonArray select(Call call, JsonArray items) {
        String id = call.param("id");
        if (id == null) {
            return Store.after(items, "ModifiedUtc", call.param("LastRequestUtc"));
        }
        JsonObject item = Store.byId(items, id);
        JsonArray one = new JsonArray();
        if (item != null) {
            one.add(item);
        }
        return one;
    }

    // one route for every type (MedicalLetter, article, slide, guideline, faq): each type's items in data/medicalsquare_<type>.json
    static void medicalSquare(Call call) throws IOException {
        String type = call.param("type");
        if (type == null) {
            call.error(400);
            return;
        }
        list(call, "medicalsquare_" + type.toLowerCase());
    }

    // one HCP education material, from any category
    static void education(Call call) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        JsonArray materials = new JsonArray();
        for (JsonElement category : Store.list("hcpeducation")) {
            materials.addAll(category.getAsJsonObject().getAsJsonArray("Materials"));
        }
        call.reply(select(call, materials));
    }

    // the categories that changed, or hold items (under key) that changed, after LastRequestUtc, with just those
    // items; or the category of the id with all of them; only what is for the request's deviceType, where it names one
    static void categories(Call call, String name, String key) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        String device = call.param("deviceType");
        boolean one = call.param("id") != null;
        JsonArray out = new JsonArray();
        for (JsonElement e : one ? select(call, Store.list(name)) : Store.list(name)) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            JsonArray self = new JsonArray();
            self.add(category);
            JsonArray items = new JsonArray();
            JsonArray changed = one ? category.getAsJsonArray(key) : select(call, category.getAsJsonArray(key));
            for (JsonElement item : changed) {
                if (forDevice(item.getAsJsonObject(), device)) {
                    items.add(item);
                }
            }
            if (forDevice(category, device) && (one || items.size() > 0 || select(call, self).size() > 0)) {
                category.add(key, items);
                out.add(category);
            }
        }
        call.reply(out);
    }

    static boolean forDevice(JsonObject item, String device) {
        return device == null || item.get("DeviceType") == null || device.equalsIgnoreCase(Store.text(item, "DeviceType"));
    }
}
