/*
 * Close button of the network error dialog: it only dismisses the dialog and leaves the result
 * list activity open on its error message.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

class NetworkErrorCloseListener implements View.OnClickListener 
{
	NetworkErrorCloseListener(PubMedResultListActivity pubmedresultlistactivity, Dialog dialog) 
	{
		this.activity = pubmedresultlistactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) 
	{
		dialog.dismiss();
	}
	
	final PubMedResultListActivity activity;
	private final Dialog dialog;
	
}
