/*
 * Confirm button listener for MoreActivity's reminder popup: it clears the static
 * AppConfig.showDigitalToolsPopup flag, stores LocalIsShowDigitalToolsPopup as false if the
 * checkbox is ticked, opens the module URL through the activity, then dismisses the dialog.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

class PopupConfirmClickListener implements View.OnClickListener {

	final MoreActivity moreActivity;
	private final CheckBox show;
	private final Context context;
	private final Dialog dialog;

	PopupConfirmClickListener(MoreActivity moreActivity, CheckBox show, Context context, Dialog dialog) {
		this.moreActivity = moreActivity;
		this.show = show;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppConfig.showDigitalToolsPopup = false;
		// An unticked box leaves the stored value as it was, so optional mode asks again on the
		// next click.
		if (show.isChecked()) {
			Prefs.putBoolean(context,
					"LocalIsShowDigitalToolsPopup", false);
		} 
		moreActivity.openModuleUrl();
		dialog.dismiss();
	}

}
