// Stand-in server: meeting playbacks (the list; a playback with its sub-videos, speakers and recommended
// videos; one sub-video), meeting materials (all the user may see, or one meeting's; one by its UnqNo) and
// meeting surveys (the user's, or one by id). Each item's Invitees say who may see it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;

public class PlaybackRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/playback", PlaybackRoutes::playbacks);
        StubServer.route("/idoctorliteapi/playbackdetail", call -> select(call, "playbacks"));
        StubServer.route("/idoctorliteapi/playbacksubvideo", PlaybackRoutes::subVideo);
        StubServer.route("/idoctorliteapi/Materials", PlaybackRoutes::materials);
        StubServer.route("/idoctorliteapi/MaterialsGetByUNQ", PlaybackRoutes::materialByUnq);
        StubServer.route("/idoctorliteapi/survey", call -> select(call, "surveys"));
    }

    // the items of data/<name>.json that the user is invited to, as the user sees them
    static JsonArray visible(JsonObject user, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.list(name)) {
            if (MeetingRoutes.invited(e.getAsJsonObject(), Store.text(user, "Email"))) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.remove("Invitees");
                item.addProperty("IsInvited", true);
                out.add(item);
            }
        }
        return out;
    }

    // the user's item of the request's id, or those modified after its LastRequestUtc
    static void select(Call call, String name) throws IOException {
        JsonObject user = Auth.user(call);
        if (user != null) {
            call.reply(ContentRoutes.select(call, visible(user, name)));
        }
    }

    // the list holds the playbacks without their sub-videos, speakers and recommended videos
    static void playbacks(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray out = ContentRoutes.select(call, visible(user, "playbacks"));
        for (JsonElement e : out) {
            e.getAsJsonObject().remove("SubVideos");
            e.getAsJsonObject().remove("Speakers");
            e.getAsJsonObject().remove("RecommendVideos");
        }
        call.reply(out);
    }

    // a sub-video of one of the user's playbacks, answered as a playback of its own
    static void subVideo(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray subVideos = new JsonArray();
        for (JsonElement e : visible(user, "playbacks")) {
            if (e.getAsJsonObject().has("SubVideos")) {
                subVideos.addAll(e.getAsJsonObject().getAsJsonArray("SubVideos"));
            }
        }
        call.reply(ContentRoutes.select(call, subVideos));
    }

    // the user's materials, or those of the meeting (or sub-video) of the request's meetingId
    static void materials(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        String meeting = call.param("meetingId");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.after(visible(user, "materials"), "ModifiedUtc", call.param("LastRequestUtc"))) {
            String ids = Store.text(e.getAsJsonObject(), "MeetingIds").replace(" ", "");
            if (meeting == null || Arrays.asList(ids.split(",")).contains(meeting)) {
                out.add(e);
            }
        }
        call.reply(out);
    }

    static void materialByUnq(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : visible(user, "materials")) {
            if (Store.text(e.getAsJsonObject(), "UnqNo").equals(call.param("unq"))) {
                out.add(e);
            }
        }
        call.reply(out);
    }
}
