/*
 * OK button of the first notice dialog, routing on the activity's country: five countries go to
 * the consent dialog, Turkey to the decline dialog, and every other country loads directly.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class PubmedNoticeOkListener implements View.OnClickListener {

	PubmedNoticeOkListener(PubMedResultListActivity pubmedresultlistactivity,
			Dialog dialog) {
		this.activity = pubmedresultlistactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppConfig.pubmedNoticeDeclined = false;

		// Only the final branch saves the preference and loads; the other two leave that to the
		// consent OK listener at the end of the chain.
		if (activity.country.equalsIgnoreCase("UAE") || activity.country.equalsIgnoreCase("Egypt") || activity.country.equalsIgnoreCase("Saudi Arabia") || activity.country.equalsIgnoreCase("India") || activity.country.equalsIgnoreCase("South Africa"))
			activity.showConsentDialog();
		else if(activity.country.equalsIgnoreCase("Turkey")) {
			activity.showDeclineDialog();
		}
		else {
			Prefs.putBoolean(activity, "PubmedNotice", true);
			activity.loadPage(0);
		}
		dialog.dismiss();
	}

	final PubMedResultListActivity activity;
	private final Dialog dialog;

}
