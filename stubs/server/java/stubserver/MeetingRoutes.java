// Stand-in server: meeting invitations and eDetailing (the user's list, a detail with its agendas and
// speakers, attendance, notification and join, free slots and rescheduling) and the filters that a
// module's TA/brand choice sets for the user. A user's own answers are kept in "attendance".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MeetingRoutes {

    // the answer for a time slot that is taken or not offered
    public static final int SLOT_TAKEN = 409;

    static void register() {
        StubServer.route("/idoctorliteapi/conferences", MeetingRoutes::conferences);
        StubServer.route("/idoctorliteapi/conferencedetail", call -> detail(call, false));
        StubServer.route("/idoctorliteapi/edetailingdetail", call -> detail(call, true));
        StubServer.route("/idoctorliteapi/attendconference", MeetingRoutes::attend);
        StubServer.route("/api/checkschedule", MeetingRoutes::checkSchedule);
        StubServer.route("/api/reschedule", MeetingRoutes::reschedule);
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

    static boolean invited(JsonObject conference, String email) {
        for (JsonElement e : conference.getAsJsonArray("Invitees")) {
            if (e.getAsString().equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    static boolean isEDetailing(JsonObject conference) {
        return "edetailing".equalsIgnoreCase(Store.text(conference, "Type"));
    }

    // the user's conference with this id (of the kind asked, or either when null), or null
    static JsonObject conference(JsonObject user, String id, Boolean eDetailing) {
        for (JsonElement e : Store.list("conferences")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.text(c, "Id").equals(id) && invited(c, Store.text(user, "Email"))
                    && (eDetailing == null || eDetailing == isEDetailing(c))) {
                return c;
            }
        }
        return null;
    }

    // the user's answers for a conference, created empty on first use
    static JsonObject attendance(JsonObject user, JsonObject conference) {
        String email = Store.text(user, "Email"), id = Store.text(conference, "Id");
        for (JsonElement e : Store.list("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (email.equals(Store.text(a, "Email")) && id.equals(Store.text(a, "Id"))) {
                return a;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("Email", email);
        a.addProperty("Id", id);
        Store.add("attendance", a);
        return a;
    }

    // the conference as this user sees it: invited, with the user's own answers
    static JsonObject forUser(JsonObject user, JsonObject conference, boolean withDetail) {
        JsonObject c = conference.deepCopy();
        c.remove("Invitees");
        if (!withDetail) {
            c.remove("MeetingAgendas");
            c.remove("Speakers");
        }
        c.addProperty("IsInvited", true);
        for (Map.Entry<String, JsonElement> answer : attendance(user, conference).entrySet()) {
            if (!answer.getKey().equals("Email") && !answer.getKey().equals("Id")) {
                c.add(answer.getKey(), answer.getValue());
            }
        }
        return c;
    }

    static void conferences(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.list("conferences")) {
            if (invited(e.getAsJsonObject(), Store.text(user, "Email"))) {
                out.add(forUser(user, e.getAsJsonObject(), false));
            }
        }
        call.reply(out);
    }

    static void detail(Call call, boolean eDetailing) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject conference = conference(user, call.param("id"), eDetailing);
        JsonArray out = new JsonArray();
        if (conference != null) {
            out.add(forUser(user, conference, true));
        }
        call.reply(out);
    }

    // Type JoinMeeting, Get(EDetailing)Notification with Notify, or attendmeeting with AttendStatus
    static void attend(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject body = call.json();
        String type = Store.text(body, "Type");
        JsonObject conference = conference(user, Store.text(body, "Id"),
                "GetEDetailingNotification".equalsIgnoreCase(type) ? Boolean.TRUE : null);
        if (conference == null) {
            message(call, 404, "No such meeting");
            return;
        }
        JsonObject answers = attendance(user, conference);
        if ("JoinMeeting".equalsIgnoreCase(type)) {
            answers.addProperty("IsJoinMeeting", Boolean.parseBoolean(Store.text(body, "IsJoinMeeting")));
        } else if ("GetNotification".equalsIgnoreCase(type) || "GetEDetailingNotification".equalsIgnoreCase(type)) {
            answers.addProperty("Notification", Boolean.parseBoolean(Store.text(body, "Notify")));
        } else if ("attendmeeting".equalsIgnoreCase(type) && Store.text(body, "AttendStatus") != null) {
            answers.addProperty("AttendingStatus", Store.text(body, "AttendStatus"));
        } else {
            message(call, 400, "Unknown type");
            return;
        }
        message(call, 200, "Saved");
    }

    // the slots of data/edetailing_slots.json on that date that no other eDetailing meeting takes
    static JsonArray freeSlots(String id, String date) {
        JsonArray free = new JsonArray();
        for (JsonElement s : Store.list("edetailing_slots")) {
            String start = date + " " + Store.text(s.getAsJsonObject(), "StartTime");
            String end = date + " " + Store.text(s.getAsJsonObject(), "EndTime");
            boolean taken = false;
            for (JsonElement e : Store.list("conferences")) {
                JsonObject c = e.getAsJsonObject();
                taken |= isEDetailing(c) && !Store.text(c, "Id").equals(id)
                        && Store.text(c, "StartDateTime").compareTo(end) < 0 && Store.text(c, "EndDateTime").compareTo(start) > 0;
            }
            if (!taken) {
                free.add(s);
            }
        }
        return free;
    }

    static void checkSchedule(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject body = call.json();
        JsonObject conference = conference(user, Store.text(body, "Id"), true);
        String date = Store.text(body, "Date");
        if (conference == null || date == null) {
            call.error(404);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("AbleDuration", freeSlots(Store.text(conference, "Id"), date));
        call.reply(answer);
    }

    static void reschedule(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject body = call.json();
        JsonObject conference = conference(user, Store.text(body, "Id"), true);
        String start = Store.text(body, "StartDateTime"), end = Store.text(body, "EndDateTime");
        if (conference == null || start == null || end == null) {
            call.error(404);
            return;
        }
        boolean free = false;
        for (JsonElement s : freeSlots(Store.text(conference, "Id"), start.split(" ")[0])) {
            free |= start.endsWith(" " + Store.text(s.getAsJsonObject(), "StartTime"))
                    && end.endsWith(" " + Store.text(s.getAsJsonObject(), "EndTime"));
        }
        if (!free) {
            call.error(SLOT_TAKEN);
            return;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        conference.addProperty("StartDateTime", start);
        conference.addProperty("EndDateTime", end);
        conference.addProperty("ModifiedUtc", utc.format(new Date()));
        message(call, 200, "Rescheduled");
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
