/*
 * Cancel button listener for MoreActivity's reminder popup: it only dismisses the dialog, so the
 * URL is not opened and no preference or flag changes.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;

class PopupCancelClickListener implements View.OnClickListener {

	final MoreActivity moreActivity;
	private final Dialog dialog;
	
	PopupCancelClickListener(MoreActivity moreActivity, Dialog dialog) {
		this.moreActivity = moreActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
