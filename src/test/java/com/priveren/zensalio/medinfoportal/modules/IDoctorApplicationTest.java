package com.priveren.zensalio.medinfoportal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.database.TestDatabase;
import com.priveren.zensalio.medinfoportal.modules.home.models.CrashReport;

import org.acra.ACRA;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Server;

// The app's Application as the manifest names it: ACRA with the crash sender, the icon font.
@RunWith(RobolectricTestRunner.class)
public class IDoctorApplicationTest {

    @ClassRule
    public static final TestRule SERVER = Server.rule();

    @Test
    public void appStartsAndACrashIsKeptForUpload() throws Exception {
        IDoctorApplication app = (IDoctorApplication) RuntimeEnvironment.getApplication();
        assertNotNull(IDoctorApplication.fontAwesome);

        TestDatabase.reset(app);
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("tab list empty"));
        // ACRA also sends any report still pending from earlier in the process: find this one
        Server.await(() -> crash("tab list empty") != null);
        CrashReport report = crash("tab list empty");
        assertTrue(report.getErrorMessage().startsWith("java.lang.IllegalStateException: tab list empty"));
        assertEquals("2.2", report.getApplicationVersion());
        assertEquals("15", report.getOsVersion());
        assertNotNull(report.getCrashTime());
    }

    private static CrashReport crash(String message) {
        try {
            for (CrashReport report : DatabaseManager.getInstance().getUnuploadedCrashReports()) {
                if (report.getErrorMessage() != null && report.getErrorMessage().contains(message)) {
                    return report;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
