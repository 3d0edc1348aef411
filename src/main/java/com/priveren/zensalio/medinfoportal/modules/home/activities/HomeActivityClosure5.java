package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;

class HomeActivityClosure5 implements View.OnClickListener {

	final HomeActivity homeActivity;
	private final Dialog dialog;
	
	HomeActivityClosure5(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
