// Stand-in server: the users (data/users.json) and the login tokens it has issued.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Auth {

    // the app's code for a login token that is missing or no longer valid
    public static final int INVALID_TOKEN = 192;

    private static final Map<String, String> TOKENS = new HashMap<>();

    static synchronized void reset() {
        TOKENS.clear();
    }

    public static JsonObject userByEmail(String email) {
        for (JsonElement e : Store.list("users")) {
            if (e.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // a new token for the user, as a login issues it
    public static synchronized String issueToken(String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, email);
        return token;
    }

    // the caller's user, from its LoginToken header; answers the error and returns null when there is none
    public static JsonObject user(Call call) throws IOException {
        String email;
        synchronized (Auth.class) {
            email = TOKENS.get(call.header("LoginToken"));
        }
        JsonObject user = email == null ? null : userByEmail(email);
        if (user == null) {
            call.error(INVALID_TOKEN);
        }
        return user;
    }
}
