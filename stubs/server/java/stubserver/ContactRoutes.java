// Stand-in server: the user's reps and what the app sends to the server besides. /myreps answers the reps that
// serve the caller (data/reps.json: each rep's Users; their photos under /m/files) changed after LastRequestUtc,
// /pingmyrep keeps each message to a rep in "rep_messages", /Errorlog keeps each crash report the app uploads in
// "crash_reports"; each with the sender's email (User).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

public class ContactRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/myreps", ContactRoutes::reps);
        StubServer.route("/idoctorliteapi/pingmyrep", ContactRoutes::ping);
        StubServer.route("/idoctorliteapi/Errorlog", ContactRoutes::errorLog);
    }

    static void reps(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray reps = new JsonArray();
        for (JsonElement e : Store.list("reps")) {
            if (e.getAsJsonObject().getAsJsonArray("Users").contains(user.get("Email"))) {
                JsonObject rep = e.getAsJsonObject().deepCopy();
                rep.remove("Users");
                reps.add(rep);
            }
        }
        call.reply(Store.after(reps, "ModifiedUtc", call.param("LastRequestUtc")));
    }

    // the message (RequestedName, SRId, UserName and Email of the rep, Message) kept for the rep
    static void ping(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject message = call.json();
        if (Store.text(message, "Email") == null || Store.text(message, "Message") == null) {
            call.error(400);
            return;
        }
        message.addProperty("User", Store.text(user, "Email"));
        message.addProperty("CreatedUtc", Instant.now().toString());
        Store.add("rep_messages", message);
        MeetingRoutes.message(call, 200, "OK");
    }

    // the reports (Data: DeviceType, ApplicationVersion, OSVersion, DeviceModel, CrashTime, ErrorMessage)
    static void errorLog(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray reports = call.json().getAsJsonArray("Data");
        if (reports == null) {
            call.error(400);
            return;
        }
        for (JsonElement e : reports) {
            e.getAsJsonObject().addProperty("User", Store.text(user, "Email"));
            Store.add("crash_reports", e);
        }
        MeetingRoutes.message(call, 200, "OK");
    }
}
