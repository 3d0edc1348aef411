/*
 * Later button listener for an update dialog: it only dismisses the dialog, which leaves any
 * dismiss listener on that dialog to decide what happens next.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;

class UpdateLaterClickListener implements View.OnClickListener {

	final HomeActivity homeActivity;
	private final Dialog dialog;
	
	UpdateLaterClickListener(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
