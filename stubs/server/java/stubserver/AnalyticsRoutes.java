// Stand-in for the analytics SDK's data-collection server (wt_dc_url): one event a request, for a data
// source (dcsid) that it knows; it stores the event's parameters in "analytics_events".
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class AnalyticsRoutes {

    // the collector is down for this many requests (a test sets it): it answers 503
    public static volatile int unavailable;

    static void register() {
        StubServer.route("/dcs/events", AnalyticsRoutes::collect);
    }

    static void collect(Call call) throws IOException {
        String dcsid = call.param("dcsid");
        if (Store.byId(Store.list("dcsids"), dcsid) == null) {
            call.error(404);
            return;
        }
        if (unavailable > 0) {
            unavailable--;
            call.error(503);
            return;
        }
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!p.getKey().equals("dcsid")) {
                params.addProperty(p.getKey(), p.getValue());
            }
        }
        if (params.size() == 0) {
            call.error(400);
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("Dcsid", dcsid);
        event.addProperty("UserAgent", call.header("User-Agent"));
        event.add("Params", params);
        Store.add("analytics_events", event);
        call.send(200, "text/plain", new byte[0]);
    }
}
