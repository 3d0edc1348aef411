/*
 * Handles the two links of the alternate login screen by view id, and each one opens another
 * activity with the same fade transition. The application-form link starts
 * ForgetPasswordKRActivity and the login button starts MediGateLoginActivity. Taps on any other
 * view id are ignored.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.priveren.zensalio.medinfoportal.R;

public class LoginKRClickListener implements OnClickListener {
	final LoginKRActivity activity;

	public LoginKRClickListener(LoginKRActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applicationForm_link:
			Intent intent = new Intent(activity, ForgetPasswordKRActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.login_kr_button:
			intent = new Intent(activity, MediGateLoginActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		}
	}
}
