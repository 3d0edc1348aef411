/*
 * Sets up the process-wide application object: it starts ACRA crash reporting with a
 * CrashReportSender, loads an icon font into a static field, and records an application-start
 * event through NetConfig. On termination it records a matching event, and analytics failures are
 * printed rather than allowed to stop startup or shutdown.
 */
package com.priveren.zensalio.medinfoportal.modules;

import android.app.Application;
import android.graphics.Typeface;

import com.calnenix.analytics.NetConfig;
import com.priveren.zensalio.medinfoportal.modules.home.CrashReportSender;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * These fields decide what ACRA puts in each crash report, including the stack trace and logcat.
 */
@ReportsCrashes(
        customReportContent = {
                ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT
        },
        formKey = "",
        mailTo =""
)
public class IDoctorApplication extends Application {

    // Stays null until onCreate has loaded the asset.
    public static Typeface fontAwesome;

    @Override
    public void onCreate() {

        // ACRA has to be initialised before getErrorReporter is used on the following lines.
        ACRA.init(this);
        CrashReportSender mail = new CrashReportSender(this);
        ACRA.getErrorReporter().setReportSender(mail);

        ACRA.getErrorReporter().setReportSender(mail);
        fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        try {
            NetConfig.getInstance().trackApplicationStart("Application Start", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            NetConfig.getInstance().trackApplicationTerminate("Application Terminate", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }
}
