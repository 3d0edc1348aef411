// Stand-in server: the users (data/users.json) and the login tokens it has issued, each for its user (whose email may
// change, or be missing for a user who signs in through MediGate).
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

    private static final Map<String, JsonObject> TOKENS = new HashMap<>();

    static synchronized void reset() {
        TOKENS.clear();
    }

    public static JsonObject userByEmail(String email) {
        for (JsonElement e : Store.list("users")) {
            if (email.equalsIgnoreCase(Store.text(e.getAsJsonObject(), "Email"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // a new token for the user, as a login issues it
    public static String issueToken(String email) {
        return issueToken(userByEmail(email));
    }

    public static synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }

    // the caller's user, from its LoginToken header; answers the error and returns null when there is none
    public static JsonObject user(Call call) throws IOException {
        JsonObject user;
        synchronized (Auth.class) {
            user = TOKENS.get(call.header("LoginToken"));
        }
        if (user == null) {
            call.error(INVALID_TOKEN);
        }
        return user;
    }
}
