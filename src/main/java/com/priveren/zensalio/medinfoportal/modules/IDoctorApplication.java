package com.priveren.zensalio.medinfoportal.modules;

import android.app.Application;
import android.graphics.Typeface;

import com.calnenix.analytics.n;
import com.priveren.zensalio.medinfoportal.modules.home.CrashReportSender;

import org.acra.ACRA;
import org.acra.ReportField;

@org.acra.a.a(
        e = {
                ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT
        },
        j = "",
        p =""
)
public class IDoctorApplication extends Application {

    public static Typeface fontAwesome;

    @Override
    public void onCreate() {

        ACRA.init(this);
        CrashReportSender mail = new CrashReportSender(this);
        ACRA.getErrorReporter().b(mail);

        ACRA.getErrorReporter().b(mail);
        fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        try {
            n.b().a("Application Start", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            n.b().b("Application Terminate", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }
}
