/*
 * Click listener that dismisses the dialog it was built with and does nothing else with the home
 * activity it holds.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;

class OldAppDialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;
	final HomeActivity homeActivity;
	
	OldAppDialogCloseListener(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
