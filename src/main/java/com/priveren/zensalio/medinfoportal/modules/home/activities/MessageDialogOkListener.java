/*
 * Click handler for a message dialog's OK button: when the dialog was raised with code 192 it
 * starts LoginKRActivity and finishes the home activity, and for any code it then dismisses the
 * dialog.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginKRActivity;

class MessageDialogOkListener implements View.OnClickListener {
	
	final HomeActivity homeActivity;
	private final int code;
	private final Dialog dialog;

	MessageDialogOkListener(HomeActivity homeActivity, int code, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.code = code;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (code == 192) {
			Intent intent = new Intent(homeActivity, LoginKRActivity.class);
			homeActivity.startActivity(intent);
			homeActivity.finish();
		}
		dialog.dismiss();
	}

}
