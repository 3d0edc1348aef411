package testsupport;

import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

// The stand-in server for a test class, and waiting for the answers that loopj hands to the main looper.
public class Server {

    public static void start() throws Exception {
        StubServer.start();
    }

    public static void stop() {
        StubServer.stop();
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in server's answer");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    // the TA and brand that the stand-in keeps for the user and a module (/api/setFilters), or null
    public static JsonObject savedFilter(String email, String module) {
        for (JsonElement e : Store.list("filters")) {
            JsonObject f = e.getAsJsonObject();
            if (email.equals(Store.text(f, "Email")) && module.equals(Store.text(f, "ModuleName"))) {
                return f;
            }
        }
        return null;
    }
}
