/*
 * Routes taps on the login screen by view id. A tap on the background hides the keyboard and
 * clears focus from both fields. Two links open the forgotten-password and registration screens
 * with a fade. The login button validates the input, encrypts the trimmed password, checks the
 * network and starts a LoginApi request, using the fields, progress bar and dialogs of its
 * LoginActivity.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.LoginApi;

public class LoginClickListener implements OnClickListener {
	final LoginActivity activity;	

	public LoginClickListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent_layout:
			DisplayUtils.hideKeyboard(activity.context);
			activity.usernameField.clearFocus();
			activity.passwordField.clearFocus();
			break;
		case R.id.linkTxt:
			Intent intent = new Intent(activity, ForgetPasswordActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.cancel_button:
			intent = new Intent(activity, RegisterActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.login_button:
			// When validateInputs returns false, nothing further happens here: no request is sent
			// and no dialog is shown.
			if (activity.validateInputs()) {
				String username = activity.usernameField.getText().toString().trim();

				// Whitespace is trimmed before encryption, so " secret " and "secret" produce the
				// same value.
				String password = CryptoUtils.encrypt(activity.passwordField.getText().toString()
						.trim(), "portal-host.example");

				if (!NetworkUtil.isNetworkAvailable(activity.context)) {
					activity.showInfoDialog();
				} else {
					// The progress bar is shown and the listeners are detached before requestLogin
					// is called. Without a network, only the info dialog is shown and the
					// listeners stay attached.
					activity.progressBar.setVisibility(View.VISIBLE);
					activity.detachClickListeners();
					LoginApi<LoginActivity> loginApi = new LoginApi<LoginActivity>(
							activity.context);
					loginApi.requestLogin(username, password);
				}
			}
			break;
		case R.id.need_qr_button:
			activity.startCapture();
			break;
		}
	}		
	
}
