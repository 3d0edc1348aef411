/*
 * Main-thread handler that sets the home activity's exitArmed flag to false when a message with
 * what 11111 arrives; every other message is ignored.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.os.Handler;
import android.os.Message;

class ExitResetHandler extends Handler {

	final HomeActivity homeActivity;
	
	ExitResetHandler(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// reset click state
		case 11111:
			homeActivity.exitArmed = false;
			break;
		default:
			break;
		}
	}

}
