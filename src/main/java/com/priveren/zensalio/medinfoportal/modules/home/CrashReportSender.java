/*
 * Turns an ACRA crash report into a CrashReport record and stores it in the local database instead
 * of sending it anywhere. ACRA calls send with the collected fields. The app version, device
 * model, stack trace and OS version are copied across. The crash time is the moment send runs,
 * formatted in the locale from DateUtils, not a field of the report.
 */
package com.priveren.zensalio.medinfoportal.modules.home;

import android.content.Context;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.home.models.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

public class CrashReportSender implements ReportSender {

	private Context context;

	public CrashReportSender(Context context) {
		this.context = context;
	}

	@Override
	public void send(CrashReportData report) {
		try {
			if (report != null) {
				Date now = new Date();
				SimpleDateFormat dateformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						DateUtils.getLocale(context));
				CrashReport crashReport = new CrashReport();
				crashReport.setApplicationVersion(report
						.getProperty(ReportField.APP_VERSION_NAME));
				crashReport.setCrashTime(dateformat.format(now));
				crashReport.setDeviceModel(report
						.getProperty(ReportField.PHONE_MODEL));
				crashReport.setErrorMessage(report
						.getProperty(ReportField.STACK_TRACE));
				crashReport.setOsVersion(report
						.getProperty(ReportField.ANDROID_VERSION));
				DatabaseManager.init(context);
				DatabaseManager.getInstance().saveCrashReport(crashReport);
			}
			
		} catch (Exception ex) {
			// Any failure, including a database error, is only printed, so send never throws back
			// to ACRA and the crash record is simply lost.
			ex.printStackTrace();
		}
	}

}
