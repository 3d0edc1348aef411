/*
 * Starts the analytics SDK under Robolectric, tracks events through NetConfig, and waits until the
 * stub collector has stored them in its analytics_events list under the expected title. Each test
 * starts the SDK itself, and the After method resets it. The stub server is shared by the whole
 * class through the class rule.
 */
package com.calnenix.analytics;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AnalyticsRoutes;
import stubserver.Store;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @ClassRule
    public static final TestRule SERVER = Server.rule();

    @After
    public void stopSdk() {
        Bootstrap.reset();
    }

    // the parameters of the events that the collector has stored under this title
    private static JsonObject[] received(String title) {
        // Keeps only the events whose Params hold a WT.ti equal to the title. Because
        // title.equals(null) is false, events without a title drop out. The array keeps the
        // store's order.
        return Store.list("analytics_events").asList().stream()
                .map(e -> e.getAsJsonObject().getAsJsonObject("Params"))
                .filter(p -> title.equals(text(p, "WT.ti"))).toArray(JsonObject[]::new);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        // An absent field gives null instead of an exception, so assertEquals reports a plain
        // mismatch.
        return e == null ? null : e.getAsString();
    }

    @Test
    public void screenViewArrivesWithPathAndTitle() throws Exception {
        Bootstrap.start(RuntimeEnvironment.getApplication());
        NetConfig.getInstance().trackEvent("/products/overview", "Overview - Products", "view", null, "UI");

        Server.await(() -> received("Overview - Products").length == 1);
        JsonObject event = received("Overview - Products")[0];
        assertEquals("/products/overview", text(event, "dcsuri"));
        assertEquals("view", text(event, "WT.ev"));
        assertEquals("UI", text(event, "WT.cg_n"));
        assertEquals("MedInfo Portal", text(event, "WT.a_nm"));
    }

    @Test
    public void eventTrackedBeforeStartArrivesOnceStarted() throws Exception {
        // IDoctorApplication.onCreate tracked "Application Start" before anything started the SDK
        int before = received("Application Start").length;
        Bootstrap.start(RuntimeEnvironment.getApplication());

        // Counting from before lets the test pass whatever earlier starts left in the store. The
        // new event is read at index before, which relies on the list keeping arrival order.
        Server.await(() -> received("Application Start").length == before + 1);
        assertEquals("application_start", text(received("Application Start")[before], "WT.sys"));
    }

    @Test
    public void serverErrorLeavesEventQueuedForNextTry() throws Exception {
        // Makes the stub reject the first upload. The counter back at 0, together with exactly one
        // arrival, shows that the event survived the failure and was sent again.
        AnalyticsRoutes.unavailable = 1;
        Bootstrap.start(RuntimeEnvironment.getApplication());
        NetConfig.getInstance().trackEvent("/carts/overview", "Overview - Carts", "view", null, "UI");

        Server.await(() -> received("Overview - Carts").length == 1);
        assertEquals(0, AnalyticsRoutes.unavailable);
    }
}
