/*
 * Update now button listener: it dismisses the dialog and then asks the system to view
 * AppConfig.updateUrl. If building or starting that intent throws, for example when no app can
 * handle it, a fixed install address is opened instead.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class UpdateNowClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	private final Dialog dialog;
	
	UpdateNowClickListener(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Dismissing first fires any dismiss listener on the dialog before the view intent is
		// started.
		dialog.dismiss();
		try {
			Intent intent = new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse(AppConfig.updateUrl));
			homeActivity.startActivity(intent);
		} catch (Exception ex) {
			Intent intent = new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse("https://app-content.example/install"));
			homeActivity.startActivity(intent);
		}
	}
}
