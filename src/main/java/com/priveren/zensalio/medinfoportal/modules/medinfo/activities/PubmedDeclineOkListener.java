/*
 * OK button of the decline dialog: clears the declined flag and moves on to the consent dialog
 * without saving any preference, so loading still waits for the consent step.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class PubmedDeclineOkListener implements View.OnClickListener {

	PubmedDeclineOkListener(PubMedResultListActivity pubmedresultlistactivity,
			Dialog dialog) {
		this.activity = pubmedresultlistactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppConfig.pubmedNoticeDeclined = false;
		dialog.dismiss();
		activity.showConsentDialog();
	}

	final PubMedResultListActivity activity;
	private final Dialog dialog;

}
