/*
 * Korean password-reset screen that only shows a fixed layout and title, with no input handling.
 * It sets its layout inside setupViews and registers with ActivityStack so a later finishAll also
 * closes it.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class ForgetPasswordKRActivity extends BaseCalnenixActivity {

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/installation/forgetpw";
		mContentGroup = "Installation";
	}

	@Override
	protected void initActivity() {
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.forget_password_kr_activity);
		
		//init Action Bar
		IDoctorActionBar actionBar = (IDoctorActionBar) findViewById(R.id.forget_password_kr_title);
		actionBar.setTitleAndLeftAction(R.string.forget_password_top_title, false);
		
		ActivityStack.getInstance().addActivity(this);
	}
}
