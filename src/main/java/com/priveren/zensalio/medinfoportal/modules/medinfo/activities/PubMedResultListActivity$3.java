package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.app.Dialog;
import android.view.View;

class PubMedResultListActivity$3 implements View.OnClickListener 
{
	PubMedResultListActivity$3(PubMedResultListActivity pubmedresultlistactivity, Dialog dialog) 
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
