package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;

class HomeActivityClosure2 implements View.OnClickListener {
	private final Dialog dialog;
	final HomeActivity homeActivity;
	
	HomeActivityClosure2(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
