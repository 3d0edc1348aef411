// Stand-in server: the content lists (messages, greetings, ...): items modified after LastRequestUtc, or the one id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public class ContentRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/messages", call -> list(call, "messages"));
        StubServer.route("/idoctorliteapi/Greetings", call -> list(call, "greetings"));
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
