// Stand-in server: the app's start. The countries and languages served (data/countries.json), the privacy policy and
// disclaimer of a language (data/privacy.json), the login against data/users.json, the home screen's sync (counts of
// the user's items that the lists show, changed since the times the app sends, the country's settings and app version
// (data/settings.json), the user's saved filters, the country's TAs and brands (data/tabrands.json)) and the home
// sections of a language (data/modules.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StartRoutes {

    // the app's code for a wrong email or password
    static final int WRONG_LOGIN = 101;

    // SyncCheck's keys: the module, its count key, the data that holds its items
    private static final String[][] MODULES = {
            {"Message", "NewsCount", "messages"},
            {"DigitalTool", "DigitalToolsCount", "digitaltools"},
            {"HCPEducation", "EducationCount", "hcpeducation"},
            {"Greeting", "GreetingsCount", "greetings"},
            {"PremiumMeetingInvitation", "MeetingInvitationCount", "conferences"},
            {"eDetails", "MeetingEDetailsCount", "conferences"},
            {"PremiumMeetingPlayback", "MeetingPlaybackCount", "playbacks"},
            {"PremiumMeetingMaterial", "MeetingMaterialCount", "materials"},
            {"PremiumMeetingSurvey", "MeetingSurveyCount", "surveys"},
            {"MedicalLetter", null, "medicalsquare_medicalletter"},
            {"Articles", "ArticleCount", "medicalsquare_article"},
            {"FAQs", "FAQCount", "medicalsquare_faq"},
            {"Slides", "SlideCount", "medicalsquare_slide"},
            {"Guidelines", "GuidelineCount", "medicalsquare_guideline"},
    };

    static void register() {
        StubServer.route("/idoctorliteapi/countries", call -> call.reply(Store.list("countries")));
        StubServer.route("/idoctorliteapi/privacy", StartRoutes::privacy);
        StubServer.route("/idoctorliteapi/login", StartRoutes::login);
        StubServer.route("/idoctorliteapi/SyncCheck", StartRoutes::syncCheck);
        StubServer.route("/idoctorliteapi/modules", StartRoutes::modules);
    }

    // the rows of a data file whose field is the value (the user's country, a language code)
    public static JsonArray where(String name, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.list(name)) {
            if (value != null && value.equalsIgnoreCase(Store.text(e.getAsJsonObject(), field))) {
                out.add(e);
            }
        }
        return out;
    }

    static void privacy(Call call) throws IOException {
        JsonArray texts = where("privacy", "LanguageCode", call.param("LanguageCode"));
        if (texts.size() == 0) {
            call.error(404);
        } else {
            call.reply(texts.get(0));
        }
    }

    // the app's AES under the MD5 of the key, in Base64 (CryptoUtils)
    static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    static String encrypt(String key, String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // null when the text is not the encryption of a text under the key
    static String decrypt(String key, String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // the app sends the password as the AES encryption of "portal-host.example" under the MD5 of the password
    static String encryptedPassword(String password) {
        return encrypt(password, "portal-host.example");
    }

    static void login(Call call) throws IOException {
        JsonObject body = call.json();
        String email = Store.text(body, "Email"), password = Store.text(body, "Password");
        JsonObject user = email == null ? null : Auth.userByEmail(email);
        // a user of MediGate's sign-in has no password here
        if (user == null || password == null || Store.text(user, "Password") == null
                || !password.equals(encryptedPassword(Store.text(user, "Password")))) {
            call.error(WRONG_LOGIN);
            return;
        }
        call.reply(session(user));
    }

    // a login's answer: a new token for the user, its language and country
    static JsonObject session(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("LoginToken", Auth.issueToken(user));
        answer.addProperty("LanguageCode", Store.text(user, "LanguageCode"));
        answer.addProperty("Country", Store.text(user, "Country"));
        return answer;
    }

    static JsonObject item(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("Key", key);
        item.addProperty("Value", value);
        return item;
    }

    // an item that the app's lists show: not deleted, and published where it has a status
    static boolean shown(JsonObject item) {
        String status = Store.text(item, "Status");
        return !(item.has("IsDeleted") && item.get("IsDeleted").getAsBoolean()) && (status == null || status.equalsIgnoreCase("published"));
    }

    // the module's items that the user's lists show (conferences split into meetings and eDetailing), a category's
    // materials or tools counted one by one, only those for the device type where one is named
    static JsonArray items(JsonObject user, String module, String name, String device) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.list(name)) {
            JsonObject item = e.getAsJsonObject();
            if (!shown(item) || !ContentRoutes.forDevice(item, device) || item.has("Invitees") && !MeetingRoutes.invited(item, Store.text(user, "Email"))
                    || name.equals("conferences") && MeetingRoutes.isEDetailing(item) != module.equals("eDetails")) {
                continue;
            }
            JsonArray nested = item.has("Materials") ? item.getAsJsonArray("Materials") : item.getAsJsonArray("DigitalTool");
            if (nested == null) {
                nested = new JsonArray();
                nested.add(item);
            }
            for (JsonElement n : nested) {
                if (shown(n.getAsJsonObject()) && ContentRoutes.forDevice(n.getAsJsonObject(), device)) {
                    out.add(n);
                }
            }
        }
        return out;
    }

    static void syncCheck(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject sync = new JsonObject();
        sync.addProperty("Version", "2.2");
        sync.addProperty("Upgrade", false);
        JsonArray counts = new JsonArray();
        JsonObject body = call.json();
        JsonArray sent = body.has("Items") ? body.getAsJsonArray("Items") : new JsonArray();
        String device = Store.text(body, "DeviceType");
        for (JsonElement e : sent) {
            String key = Store.text(e.getAsJsonObject(), "Key"), since = Store.text(e.getAsJsonObject(), "Value");
            for (String[] module : MODULES) {
                if (module[0].equals(key)) {
                    String count = String.valueOf(Store.after(items(user, module[0], module[2], device), "ModifiedUtc", since).size());
                    counts.add(item(module[0], count));
                    if (module[1] != null) {
                        counts.add(item(module[1], count));
                    }
                }
            }
        }
        JsonArray settings = new JsonArray();
        for (JsonElement e : where("settings", "Country", Store.text(user, "Country"))) {
            counts.addAll(e.getAsJsonObject().getAsJsonArray("Items"));
            settings.addAll(e.getAsJsonObject().getAsJsonArray("Settings"));
            // the country's current version of the app, whether it must be installed, and where
            for (String key : new String[]{"Version", "Upgrade", "UpdateUrl"}) {
                if (e.getAsJsonObject().has(key)) {
                    sync.add(key, e.getAsJsonObject().get(key));
                }
            }
        }
        JsonArray filters = new JsonArray();
        for (JsonElement e : where("filters", "Email", Store.text(user, "Email"))) {
            JsonObject filter = e.getAsJsonObject();
            filters.add(item(Store.text(filter, "ModuleName") + "TA", Store.text(filter, "Ta")));
            filters.add(item(Store.text(filter, "ModuleName") + "Brand", Store.text(filter, "Brand")));
        }
        sync.add("Items", counts);
        sync.add("Settings", settings);
        sync.add("Filters", filters);
        sync.add("TABrandList", where("tabrands", "Country", Store.text(user, "Country")));
        call.reply(sync);
    }

    static void modules(Call call) throws IOException {
        if (Auth.user(call) == null) {
            return;
        }
        JsonArray languages = where("modules", "LanguageCode", call.param("lang"));
        call.reply(languages.size() == 0 ? new JsonArray() : languages.get(0).getAsJsonObject().getAsJsonArray("Sections"));
    }
}
