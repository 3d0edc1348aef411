// Stand-in server: meeting invitations and eDetailing (list, detail, attendance, schedule) and the
// filters that a module's TA/brand choice sets for the user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class MeetingRoutes {

    static void register() {
        StubServer.route("/api/setFilters", MeetingRoutes::setFilters);
    }

    // {"Message":{"Status":N,"Text":...}}, the answer of the app's POSTs
    static void message(Call call, int status, String text) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("Status", status);
        message.addProperty("Text", text);
        JsonObject answer = new JsonObject();
        answer.add("Message", message);
        call.reply(answer);
    }

    // the user's TA and brand for one module, replacing the module's earlier choice
    static void setFilters(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject body = call.json();
        String email = Store.text(user, "Email"), module = Store.text(body, "ModuleName");
        if (module == null) {
            message(call, 400, "ModuleName is required");
            return;
        }
        JsonObject filter = null;
        for (JsonElement e : Store.list("filters")) {
            JsonObject f = e.getAsJsonObject();
            if (email.equals(Store.text(f, "Email")) && module.equals(Store.text(f, "ModuleName"))) {
                filter = f;
            }
        }
        if (filter == null) {
            filter = new JsonObject();
            filter.addProperty("Email", email);
            filter.addProperty("ModuleName", module);
            Store.add("filters", filter);
        }
        filter.addProperty("Ta", Store.text(body, "Ta"));
        filter.addProperty("Brand", Store.text(body, "Brand"));
        message(call, 200, "Filters saved");
    }
}
