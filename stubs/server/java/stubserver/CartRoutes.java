// Stand-in server: the literature cart. /shoppingcarts keeps the user's order (name, e-mail, address and
// items) in "orders" and empties the user's cart as the server keeps it (data/carts.json: Email, Items),
// which /api/syncshoppingcarts answers; /HcpInfo answers the user's details (UserName: the first name, as the
// profile reads and sends it back).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;

public class CartRoutes {

    static void register() {
        StubServer.route("/idoctorliteapi/shoppingcarts", CartRoutes::order);
        StubServer.route("/api/syncshoppingcarts", CartRoutes::cart);
        StubServer.route("/idoctorliteapi/HcpInfo", CartRoutes::hcpInfo);
    }

    // the user's cart, created empty on first use
    static JsonObject cartOf(JsonObject user) {
        for (JsonElement e : Store.list("carts")) {
            if (Store.text(user, "Email").equalsIgnoreCase(Store.text(e.getAsJsonObject(), "Email"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("Email", Store.text(user, "Email"));
        cart.add("Items", new JsonArray());
        Store.add("carts", cart);
        return cart;
    }

    static void order(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject order = call.json();
        JsonArray items = order.getAsJsonArray("Items");
        if (items == null || items.size() == 0 || Store.text(order, "Name") == null || Store.text(order, "Email") == null) {
            call.error(400);
            return;
        }
        order.addProperty("User", Store.text(user, "Email"));
        order.addProperty("CreatedUtc", Instant.now().toString());
        Store.add("orders", order);
        cartOf(user).add("Items", new JsonArray());
        MeetingRoutes.message(call, 200, "OK");
    }

    static void cart(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user != null) {
            call.reply(cartOf(user).getAsJsonArray("Items"));
        }
    }

    static void hcpInfo(Call call) throws IOException {
        JsonObject user = Auth.user(call);
        if (user == null) {
            return;
        }
        JsonObject info = user.deepCopy();
        info.remove("Password");
        info.addProperty("UserName", Store.text(user, "FirstName"));
        call.reply(info);
    }
}
