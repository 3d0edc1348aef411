/*
 * Shows the greeting list screen: it sets the tracking path and content group that the base
 * activity uses, then inflates the list layout. It titles the action bar from the stored
 * "Greeting" setting, or from the built-in menu string when that setting is empty.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;

public class GreetingActivity extends BaseCalnenixActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActivity() {

	}

	@Override
	protected void initCalnenix() {
		mCalnenixPath = "/acmeservice/acmegreeting";
		mContentGroup = "Acme Greeting";

	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_greeting_list);
		HomeSyncManager manager = new HomeSyncManager(this);
		String ret = manager.getSetting("Greeting");

		IDoctorActionBar actionBar = (IDoctorActionBar)findViewById(R.id.greeting_actionbar);

		// In both branches, true is passed as the left-action flag; the detail screen passes
		// false.
		if (StringUtils.isEmpty(ret)) {
			actionBar.setTitleAndLeftAction(R.string.menu_greeting, true);
		} else {
			actionBar.setTitleTextAndLeftAction(ret, true);
		}
	}
}
