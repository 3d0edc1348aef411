/*
 * Runs whenever an update dialog closes; when built with finishOnDismiss true it finishes the home
 * activity, otherwise the activity stays open.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.content.DialogInterface;

class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {

	final HomeActivity homeActivity;
	private final boolean finishOnDismiss;
	
	UpdateDialogDismissListener(HomeActivity homeActivity, boolean finishOnDismiss) {
		this.homeActivity = homeActivity;
		this.finishOnDismiss = finishOnDismiss;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finishOnDismiss) {
			homeActivity.finish();
		}
	}

}
