/*
 * Checks that crash reports kept through ACRA's error reporter are sent to Store's crash_reports
 * list when HomeActivity starts, and that they are kept when the upload is refused. crash()
 * records a report and waits until the device database lists it as unuploaded. unsent() and
 * uploaded() then look the report up by its message, on the device and on the server respectively.
 */
package com.priveren.zensalio.medinfoportal.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import org.acra.ACRA;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import testsupport.App;
import testsupport.Server;

// The crash reports that the app keeps (ACRA's sender) go to the server's Errorlog when the home screen starts.
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Rule
    public final TestRule user = App.loggedInUser();

    // a crash caught by the app, kept until it is sent
    private static void crash(String message) {
        // handleSilentException reports the exception without ending the app; the await that
        // follows keeps the home screen from starting before the report is kept.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException(message));
        Server.await(() -> unsent(message));
    }

    private static boolean unsent(String message) {
        try {
            // The lookup can throw a checked exception. Rewrapping it as AssertionError lets
            // unsent serve as an await condition and fails the test on a broken read.
            return DatabaseManager.getInstance().getUnuploadedCrashReports().stream()
                    .anyMatch(report -> report.getErrorMessage().contains(message));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject uploaded(String message) {
        // Returns the first stored report whose ErrorMessage contains the text, or null when none
        // does.
        for (JsonElement e : Store.list("crash_reports")) {
            if (Store.text(e.getAsJsonObject(), "ErrorMessage").contains(message)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theHomeScreenSendsTheKeptCrashReportsAndMarksThemSent() {
        crash("tab list empty");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Server.await(() -> !unsent("tab list empty"));
        JsonObject report = uploaded("tab list empty");
        // ErrorMessage begins with the exception's class and message, as its toString gives them.
        assertTrue(Store.text(report, "ErrorMessage").startsWith("java.lang.IllegalStateException: tab list empty"));
        assertEquals("Android", Store.text(report, "DeviceType"));
        assertEquals("2.2", Store.text(report, "ApplicationVersion"));
        assertEquals("15", Store.text(report, "OSVersion"));
        assertNotNull(Store.text(report, "CrashTime"));
        assertEquals(App.USER, Store.text(report, "User"));
    }

    @Test
    public void aRefusedUploadKeepsTheReportsForTheNextStart() {
        crash("section missing");
        // The token is spoiled only after the crash is kept, so recording works and the later
        // upload is refused.
        AppSession.loginToken = "expired";
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the sync refused as well: its message shows
        Server.await(() -> ShadowDialog.getLatestDialog() != null);
        Server.drain();
        // Refused means on both sides: the report is still unsent on the device and absent from
        // Store, ready for the next start.
        assertTrue(unsent("section missing"));
        assertNull(uploaded("section missing"));
    }
}
