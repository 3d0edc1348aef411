// Stand-in server: the content lists (messages, greetings, ...): items modified after LastRequestUtc, or the one id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public class ContentRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/messages", call -> list(call, "messages"));
        StubServer.route("/idoctorliteapi/Greetings", call -> list(call, "greetings"));
        StubServer.route("/idoctorliteapi/MedicalSquare", ContentRoutes::medicalSquare);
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

    static void list(Call call, String name) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        JsonArray items = Store.list(name);
        String id = call.param("id");
        if (id != null) {
            JsonObject item = Store.byId(items, id);
            JsonArray one = new JsonArray();
            if (item != null) {
                one.add(item);
            }
            call.reply(one);
        } else {
            call.reply(Store.after(items, "ModifiedUtc", call.param("LastRequestUtc")));
        }
    }
}
