/*
 * OK button of the consent dialog: stores the PubmedNotice preference so onCreate skips the
 * notices next time, clears the declined flag, dismisses the dialog and loads the first page at
 * offset 0.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class PubmedConsentOkListener implements View.OnClickListener
{

	PubmedConsentOkListener(PubMedResultListActivity pubmedresultlistactivity, Dialog dialog)
	{
		this.activity = pubmedresultlistactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		Prefs.putBoolean(activity, "PubmedNotice", true);
		AppConfig.pubmedNoticeDeclined = false;
		dialog.dismiss();
		activity.loadPage(0);
	}

	final PubMedResultListActivity activity;
	private final Dialog dialog;

}
