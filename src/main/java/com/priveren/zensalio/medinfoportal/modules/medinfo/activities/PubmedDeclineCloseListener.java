/*
 * Close button of the decline dialog: sets the shared declined flag, dismisses the dialog and
 * finishes the result list activity. The notice preference stays unset, so the notices appear
 * again next time.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class PubmedDeclineCloseListener implements View.OnClickListener 
{
	PubmedDeclineCloseListener(PubMedResultListActivity pubmedresultlistactivity, Dialog dialog) 
	{
		this.activity = pubmedresultlistactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) 
	{
		AppConfig.pubmedNoticeDeclined = true;
		dialog.dismiss();
		activity.finish();
	}

	final PubMedResultListActivity activity;
	private final Dialog dialog;

}
