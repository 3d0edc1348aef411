// Stand-in server: the user's account. Registration and profile changes (/registration: a new user without a login
// token, the caller's own profile with one), the password reset mail (kept in "password_resets"), the TAs of a country
// (data/tabrands.json), QR activation (the user whose ActivationCode it is gets a token) and remote login (a pending
// sign-in of data/remotelogins.json taken by the caller). MediGate's sign-in service for Korea is a plain stand-in:
// Token.do gives an access token for an authorization code of data/medigate.json, UserInfo.do the account of the token,
// and /medigatelogin logs in the app's user of the MediGate account that the app sends with its token (registering it
// from what it sends on its first visit).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.UUID;

public class AccountRoutes {

    // the app's code for an e-mail already registered
    static final int EMAIL_REGISTERED = 102;

    // the keys under which the app encrypts a password that the server reads: a new one, and the one that proves the user
    static final String NEW_PASSWORD_KEY = "portal.example";
    static final String PASSWORD_PROOF = "PASSWORD_KEY_PLACEHOLDER";

    // what a profile change may set
    private static final String[] PROFILE = {"FirstName", "LastName", "MiddleName1", "TA", "TaId", "Brand", "BrandId",
            "HospitalName", "City", "Email"};

    static void register() {
        StubServer.route("/idoctorliteapi/registration", AccountRoutes::registration);
        StubServer.route("/idoctorliteapi/ForgetPassword", AccountRoutes::forgetPassword);
        StubServer.route("/idoctorliteapi/tabrands", AccountRoutes::therapeuticAreas);
        StubServer.route("/idoctorliteapi/activation", AccountRoutes::activation);
        StubServer.route("/idoctorliteapi/remotelogin", AccountRoutes::remoteLogin);
        StubServer.route("/oauth/Token.do", AccountRoutes::medigateToken);
        StubServer.route("/oauth/UserInfo.do", AccountRoutes::medigateUserInfo);
        StubServer.route("/idoctorliteapi/medigatelogin", AccountRoutes::medigateLogin);
    }

    static void registration(Call call) throws IOException {
        String token = call.header("LoginToken");
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            profile(call);
            return;
        }
        JsonObject body = call.json();
        String email = Store.text(body, "Email");
        String password = Store.text(body, "Password") == null ? null : StartRoutes.decrypt(NEW_PASSWORD_KEY, Store.text(body, "Password"));
        if (email == null || password == null) {
            call.error(400);
            return;
        }
        if (Auth.userByEmail(email) != null) {
            call.error(EMAIL_REGISTERED);
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("Id", Store.list("users").size() + 1);
        for (String field : PROFILE) {
            copy(body, user, field);
        }
        user.addProperty("Password", password);
        copy(body, user, "Country");
        if (Store.text(body, "InvitationCode") != null) {
            user.addProperty("InvitationCode", StartRoutes.decrypt(NEW_PASSWORD_KEY, Store.text(body, "InvitationCode")));
        }
        JsonArray countries = StartRoutes.where("countries", "Title", Store.text(body, "Country"));
        if (countries.size() > 0) {
            user.addProperty("LanguageCode", Store.text(countries.get(0).getAsJsonObject(), "LanguageCode"));
        }
        user.addProperty("RegistrationDate", Instant.now().toString());
        Store.add("users", user);
        call.reply(StartRoutes.session(user));
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        if (Store.text(from, field) != null) {
            to.addProperty(field, Store.text(from, field));
        }
    }

    // the caller's profile as sent; a password sent either proves the user's own (profile edit) or is a new one
    static void profile(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject body = call.json();
        String email = Store.text(body, "Email");
        if (email != null && Auth.userByEmail(email) != null && Auth.userByEmail(email) != user) {
            call.error(409);
            return;
        }
        String sent = Store.text(body, "Password"), password = Store.text(user, "Password");
        if (sent != null && !(password != null && sent.equals(StartRoutes.encrypt(password, PASSWORD_PROOF)))) {
            password = StartRoutes.decrypt(NEW_PASSWORD_KEY, sent);
            if (password == null || password.isEmpty() || password.codePoints().anyMatch(c -> c == 0xFFFD || Character.isISOControl(c))) {
                call.error(StartRoutes.WRONG_LOGIN);
                return;
            }
        }
        for (String field : PROFILE) {
            copy(body, user, field);
        }
        if (password != null) {
            user.addProperty("Password", password);
        }
        MeetingRoutes.message(call, 200, "OK");
    }

    static void forgetPassword(Call call) throws IOException {
        String email = Store.text(call.json(), "Email");
        if (email == null || Auth.userByEmail(email) == null) {
            call.error(404);
            return;
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("Email", email);
        reset.addProperty("RequestedUtc", Instant.now().toString());
        Store.add("password_resets", reset);
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", "A link to reset the password has been sent to " + email + ".");
        call.reply(answer);
    }

    // the country's TAs, each once
    static void therapeuticAreas(Call call) throws IOException {
        JsonArray tas = new JsonArray();
        for (JsonElement e : StartRoutes.where("tabrands", "Country", call.param("country"))) {
            JsonObject ta = new JsonObject();
            ta.addProperty("Key1", Store.text(e.getAsJsonObject(), "Key1"));
            ta.addProperty("Value1", Store.text(e.getAsJsonObject(), "Value1"));
            if (!tas.contains(ta)) {
                tas.add(ta);
            }
        }
        call.reply(tas);
    }

    static void activation(Call call) throws IOException {
        JsonObject body = call.json();
        String code = Store.text(body, "ActivationCode");
        JsonObject user = null;
        for (JsonElement e : Store.list("users")) {
            if (code != null && code.equals(Store.text(e.getAsJsonObject(), "ActivationCode"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            MeetingRoutes.message(call, 404, "Unknown activation code");
            return;
        }
        for (String field : new String[]{"DeviceId", "DeviceType", "DeviceToken", "AppVersion"}) {
            copy(body, user, field);
        }
        user.addProperty("ActivedDate", Instant.now().toString());
        JsonObject status = new JsonObject();
        status.addProperty("Status", 200);
        JsonObject activation = new JsonObject();
        activation.addProperty("Token", Auth.issueToken(user));
        JsonArray data = new JsonArray();
        data.add(activation);
        JsonObject answer = new JsonObject();
        answer.add("Message", status);
        answer.add("Data", data);
        call.reply(answer);
    }

    // the caller signs in the pending session whose token the QR code showed
    static void remoteLogin(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        String token = Store.text(call.json(), "RemoteLoginToken");
        for (JsonElement e : Store.list("remotelogins")) {
            JsonObject session = e.getAsJsonObject();
            if (token != null && token.equals(Store.text(session, "Token")) && !session.has("Email")) {
                session.addProperty("Email", Store.text(user, "Email"));
                session.addProperty("LoggedInUtc", Instant.now().toString());
                JsonObject answer = new JsonObject();
                answer.addProperty("Status", 200);
                call.reply(answer);
                return;
            }
        }
        call.error(404);
    }

    // the MediGate account of a field's value
    private static JsonObject account(String field, String value) {
        for (JsonElement e : Store.list("medigate")) {
            if (value != null && value.equals(Store.text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // MediGate's access token for the code that its sign-in page gave; its errors come as a 200 answer
    static void medigateToken(Call call) throws IOException {
        JsonObject account = account("Code", call.param("code"));
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "The authorization code is not valid.");
        } else {
            JsonObject token = new JsonObject();
            token.addProperty("Token", UUID.randomUUID().toString());
            token.addProperty("Account", Store.text(account, "Id"));
            Store.add("medigate_tokens", token);
            answer.addProperty("access_token", Store.text(token, "Token"));
            answer.addProperty("token_type", "bearer");
        }
        call.reply(answer);
    }

    // the account of an access token, or null
    private static JsonObject accountOf(String accessToken) {
        for (JsonElement e : Store.list("medigate_tokens")) {
            if (accessToken != null && accessToken.equals(Store.text(e.getAsJsonObject(), "Token"))) {
                return account("Id", Store.text(e.getAsJsonObject(), "Account"));
            }
        }
        return null;
    }

    static void medigateUserInfo(Call call) throws IOException {
        String header = call.header("Authorization");
        JsonObject account = accountOf(header == null ? null : header.replaceFirst("^Bearer ", ""));
        if (account == null) {
            call.send(401, "application/json", "{\"error\":\"invalid_token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject info = account.deepCopy();
        info.remove("Code");
        call.reply(info);
    }

    // the MediGate account that the app sends (Id, Name, Email), whose access token it must hold
    static void medigateLogin(Call call) throws IOException {
        JsonObject info = call.json();
        JsonObject account = accountOf(Store.text(info, "AccessToken"));
        if (account == null || !Store.text(account, "Id").equals(Store.text(info, "Id"))) {
            call.error(401);
            return;
        }
        JsonObject user = null;
        for (JsonElement e : Store.list("users")) {
            if (Store.text(info, "Id").equals(Store.text(e.getAsJsonObject(), "SystemId"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("Id", Store.list("users").size() + 1);
            user.addProperty("SystemId", Store.text(info, "Id"));
            user.addProperty("FirstName", Store.text(info, "Name"));
            copy(info, user, "Email");
            user.addProperty("Country", "Korea");
            user.addProperty("LanguageCode", "ko-KR");
            user.addProperty("RegistrationDate", Instant.now().toString());
            Store.add("users", user);
        }
        call.reply(StartRoutes.session(user));
    }
}
