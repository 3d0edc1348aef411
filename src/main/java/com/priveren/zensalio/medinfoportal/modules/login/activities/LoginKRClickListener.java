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
		case R.id.kr_btn_forget_password:
			Intent intent = new Intent(activity, ForgetPasswordKRActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.kr_btn_medigate_login:
			intent = new Intent(activity, MediGateLoginActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		}
	}
}
