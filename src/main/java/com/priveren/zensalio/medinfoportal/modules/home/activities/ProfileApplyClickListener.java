/*
 * Apply button listener for a profile filter dialog on the home activity. A selected TA position
 * of 0 or a selected brand position of 0 is rejected with a toast for the first one found, and the
 * dialog stays open. With both chosen it shows a NoticeDialog when no network is available, or
 * otherwise sends the selected ids under "Profile" through a MeetingInvitationLoader.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.zensalio.ink.net.NetworkUtil;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.MeetingInvitationLoader;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;

class ProfileApplyClickListener implements View.OnClickListener {

	final HomeActivity homeActivity;
	private final Dialog dialog;
	
	ProfileApplyClickListener(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (homeActivity.selectedTaPosition == 0) {
				Toast.makeText(
						homeActivity, 
						homeActivity.getResources().getString(R.string.msg_home_select_customer_info),
						Toast.LENGTH_LONG).show();
			} else if (homeActivity.selectedBrandPosition == 0) {
				Toast.makeText(
						homeActivity, 
						homeActivity.getResources().getString(R.string.meetinginvitate_splash_name_invalid),
						Toast.LENGTH_LONG).show();
			} else {
				if (!NetworkUtil.isNetworkAvailable(homeActivity.getApplicationContext())) {
					NoticeDialog noticeDialog = new NoticeDialog(homeActivity);
					noticeDialog.show();
				} else {
					MeetingInvitationLoader meetingInvitationLoader = new MeetingInvitationLoader(homeActivity, -1);
					meetingInvitationLoader.sendFilters("Profile", homeActivity.selectedTaId, homeActivity.selectedBrandId);
				}
				
				// Dismissed in both the offline and the sent case, so an offline user must reopen
				// the dialog to try again.
				dialog.dismiss();
			}
	}

}
